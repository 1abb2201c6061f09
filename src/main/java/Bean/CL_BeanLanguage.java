/*
 * Holds a language's ID, encoding, code and country name. Only the code and the country have
 * getters, and each string starts as "" rather than null.
 */
package Bean;

public class CL_BeanLanguage {
	private int m_iID = 0;
	private String m_sEncoding = "";
	private String m_sCode = "";
	private String m_sCountry = "";

	public String getCode() {
		return m_sCode;
	}
	public String getCountry() {
		return m_sCountry;
	}

	public void setID(int _value) {
		m_iID = _value;
	}
	public void setEncoding(String _value) {
		m_sEncoding = _value;
	}
	public void setCode(String _value) {
		m_sCode = _value;
	}
	public void setCountry(String _value) {
		m_sCountry = _value;
	}
}
