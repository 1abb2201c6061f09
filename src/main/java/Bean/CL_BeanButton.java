/*
 * Holds one toolbar button's stored settings: an ID, a rank, whether it is shown, its label,
 * tooltip, icon path and the file or web address it opens. The defaults are ID "0", rank 0, not
 * selected and empty strings, and instances sort by rank.
 */
package Bean;

public class CL_BeanButton implements Comparable<Object> {
	private String m_sID = "0";
	private int m_iRank = 0;
	private Boolean m_isSelected = false;
	private String m_sText = "";
	private String m_sDescription = "";
	private String m_sIconPath = "";
	private String m_sFilePath = "";

	public String getID() {
		return m_sID;
	}
	public int getRank() {
		return m_iRank;
	}
	public Boolean isSelected() {
		return m_isSelected;
	}
	public String getText() {
		return m_sText;
	}
	public String getDescription() {
		return m_sDescription;
	}
	public String getIconPath() {
		return m_sIconPath;
	}
	public String getFilePath() {
		return m_sFilePath;
	}

	public void setID(String _value) {
		m_sID = _value;
	}
	public void setRank(int _value) {
		m_iRank = _value;
	}
	public void setSelected(Boolean _value) {
		m_isSelected = _value;
	}
	public void setText(String _value) {
		m_sText = _value;
	}
	public void setDescription(String _value) {
		m_sDescription = _value;
	}
	public void setIconPath(String _value) {
		m_sIconPath = _value;
	}
	public void setFilePath(String _value) {
		m_sFilePath = _value;
	}

	@Override
	public int compareTo(Object o) {
		int rank = getRank();
		int otherRank = ((CL_BeanButton) o).getRank();
		if (rank < otherRank) {
			return -1;
		} else if (rank > otherRank) {
			return 1;
		} else if (rank == otherRank) {
			return 0;
		}
		return 0;
	}
}
