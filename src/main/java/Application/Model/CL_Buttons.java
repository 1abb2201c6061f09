/*
 * Stores the application's buttons as RECORD elements under the root of one XML file, and offers
 * static operations to back up, read, add, update and delete them. Each operation opens the file
 * and parses it into a fresh DOM with external entities and external DTD loading turned off. It
 * then works on that tree, and for a write it hands the whole document to transformXml, which
 * overwrites the same file. No tree is kept between calls, so each call sees the file as last
 * written; addRecord and importRecord even call maxID and maxRank, which reparse the saved file.
 * Each method that reads or writes the file catches its exceptions and reports them through
 * CL_OptionPane dialogs instead of throwing them.
 */
package Application.Model;

import Bean.CL_BeanButton;

import Constants.CL_Constants;

import Util.CL_File;
import Util.CL_OptionPane;
import Util.CL_Path;

import com.sun.org.apache.xerces.internal.parsers.DOMParser;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Collections;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Every member is static, so callers use the class directly and no state lives in instances.
 */
public class CL_Buttons implements CL_Constants
{
    /**
     * Path of the buttons file, built once when the class loads by appending the relative part to
     * CL_Path.getDefault() with no separator added. transformXml and every reader use it; only
     * makeBak(String) can work on another file.
     */
    private static String XMLFILE = CL_Path.getDefault() + "XML/BUTTONS.XML";
    
    //the buttons file is read without resolving external entities or DTDs
    private static void disableExternalEntities(DOMParser _prsr) throws Exception
    {
        _prsr.setFeature("http://xml.org/sax/features/external-general-entities", false);
        _prsr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        _prsr.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
    }
    
    /**
     * Backs up the buttons file through makeBak(String), with the same dialogs and exit path.
     */
    public static void makeBak()
    {
        makeBak(XMLFILE);
    }

    /** makeBak for another XML file, such as PARAMETERS.XML */
    public static void makeBak(String _sFile)
    {
        // A missing file returns at once, with no backup and no dialog.
        if(!new File(_sFile).exists()) return;
        FileInputStream fis = null;
        
        try
        {
            fis = new FileInputStream(new File(_sFile));
            
            InputSource src = new InputSource(fis);
            DOMParser prsr = new DOMParser();
            disableExternalEntities(prsr);
            // The parsed tree is thrown away; parsing only proves the file is well-formed XML
            // before it is copied over the previous .bak.
            prsr.parse(src);
            
            // Closes the stream before copying, so the source is not held open during
            // CL_File.copy. Setting it to null keeps the finally block from closing it again.
            if (fis != null)
            {
                try 
                {
                    fis.close();
                }
                catch (Exception ex)
                { }
                fis = null;
            }          
            
            // The backup is the file name plus ".bak", so each successful call replaces the
            // previous backup.
            CL_File.copy(new File(_sFile), new File(_sFile + ".bak"));
        }
        catch(Exception ex)
        {
            // Same early close as on the success path, so the file is released before the backup
            // may be copied over it.
            if (fis != null)
            {
                try 
                {
                    fis.close();
                }
                catch (Exception ex1)
                { }
                fis = null;
            }
            //the file could not be read, it is possibly corrupted
            CL_OptionPane.showMessageDialog(
                null ,
                "[" + new File(_sFile).getPath() + "][.bak]" , 
                "AccessMyButton" , 
                JOptionPane.ERROR_MESSAGE);           
            //restore from backup option
            if( 1 == CL_OptionPane.showConfirmDialog(
                    null,
                    "[" + new File(_sFile).getName() + ".bak]>>>[" + new File(_sFile).getName() + "] ?",
                    "AccessMyButton" , 
                    JOptionPane.YES_NO_OPTION))
            { 
                // Answer 1 is the second option of YES_NO_OPTION, the refusal to restore. The
                // program then ends and leaves the unparsable file as it is.
                System.exit(0);
            }
            else
            {
                // Any other answer copies the .bak over the original, restoring the last copy that
                // parsed.
                CL_File.copy(new File(_sFile + ".bak"), new File(_sFile));
            }
        }
        finally 
        {
            if (fis != null)
            {
                try 
                {
                    fis.close();
                }
                catch (Exception ex)
                { }
            }            
        }        
    }
    
    /**
     * Returns, as a string, one more than the largest numeric BTN_ID in the saved file. Example:
     * IDs 1, 4 and 2 move lMaxID from 0 to 1, then 4, then stay at 4, giving "5". A file with no
     * records gives "1". Values are compared as longs, so "04" counts as 4. If a BTN_ID is not a
     * number or the file cannot be read, a dialog is shown and the result is one more than the
     * largest value seen before the failure.
     */
    public static String maxID()
    {
          long lMaxID = 0;
          FileInputStream fis = null;
          
          try 
          {
             fis = new FileInputStream(new File(XMLFILE));
             
             InputSource src = new InputSource(fis);
             DOMParser prsr = new DOMParser();
             disableExternalEntities(prsr);
             prsr.parse(src);
             Document doc = prsr.getDocument();
             // The root's child list can also hold whitespace text nodes and comments, which is
             // why each child is checked for the RECORD name.
             NodeList buttonsChildren = doc.getDocumentElement().getChildNodes();
             
             for (int k = 0; k < buttonsChildren.getLength(); k++)
             {    
                 if(buttonsChildren.item(k).getNodeName().equals("RECORD"))
                 {
                     Node recordNode = buttonsChildren.item(k);
                     NodeList recordChildren = recordNode.getChildNodes();
                     
                     for (int l = 0; l < recordChildren.getLength(); l++) 
                     {     
                         //ID
                         if(recordChildren.item(l).getNodeName().equals("BTN_ID"))
                         {
                             // The text is parsed once to compare and again to store. A negative
                             // ID never becomes the maximum, because the maximum starts at 0.
                             if(lMaxID < Long.parseLong(recordChildren.item(l).getTextContent()))
                             {
                                lMaxID = Long.parseLong(recordChildren.item(l).getTextContent());
                             }
                         }                         
                     }
                 }
             }
          }
          catch(Exception ex)
          {
             CL_OptionPane.showMessageDialog(
                null ,
                ex.getMessage() + " [" + new File(XMLFILE).getName() + "]" , 
                "AccessMyButton" , 
                JOptionPane.ERROR_MESSAGE);
          }
          finally 
          {
             if (fis != null)
             {
                 try 
                 {
                    fis.close();
                 }
                 catch (Exception ex)
                 { }
                 fis = null;
             }            
          }        
          
          return String.valueOf(lMaxID + 1);
    }
    
    /**
     * Same scan as maxID, but over BTN_RANK, giving one past the highest rank in use. Example:
     * ranks 1, 2 and 3 give "4"; no records give "1". A non-numeric rank shows a dialog and yields
     * one past the largest rank read before it.
     */
    public static String maxRank()
    {
          long lMaxRank = 0;
          FileInputStream fis = null;
          
          try 
          {
             fis = new FileInputStream(new File(XMLFILE));
             
             InputSource src = new InputSource(fis);
             DOMParser prsr = new DOMParser();
             disableExternalEntities(prsr);
             prsr.parse(src);
             Document doc = prsr.getDocument();
             NodeList buttonsChildren = doc.getDocumentElement().getChildNodes();
             
             for (int k = 0; k < buttonsChildren.getLength(); k++)
             {    
                 if(buttonsChildren.item(k).getNodeName().equals("RECORD"))
                 {
                     Node recordNode = buttonsChildren.item(k);
                     NodeList recordChildren = recordNode.getChildNodes();
                     
                     for (int l = 0; l < recordChildren.getLength(); l++) 
                     {     
                         //RANK
                         if(recordChildren.item(l).getNodeName().equals("BTN_RANK"))
                         {
                             if(lMaxRank < Long.parseLong(recordChildren.item(l).getTextContent()))
                             {
                                lMaxRank = Long.parseLong(recordChildren.item(l).getTextContent());
                             }
                         }                         
                     }
                 }
             }
          }
          catch(Exception ex)
          {
             CL_OptionPane.showMessageDialog(
                null ,
                ex.getMessage() + " [" + new File(XMLFILE).getName() + "]" , 
                "AccessMyButton" , 
                JOptionPane.ERROR_MESSAGE);
          }
          finally 
          {
             if (fis != null)
             {
                 try 
                 {
                    fis.close();
                 }
                 catch (Exception ex)
                 { }
                 fis = null;
             }            
          }        
          
          return String.valueOf(lMaxRank + 1);
    }
    
    /**
     * Appends a new RECORD built from the bean's text, description, icon path and file path; the
     * bean's own ID, rank and selected flag are not used. The ID and rank come from maxID and
     * maxRank, which read the saved file, so the record being built is not counted. Example: saved
     * IDs 1 to 3 and ranks 1 to 3 give the new record BTN_ID 4 and BTN_RANK 4.
     */
    public static void addRecord(CL_BeanButton _bt)
    {
          FileInputStream fis = null;
          
          try 
          {
            fis = new FileInputStream(new File(XMLFILE));
             
            InputSource src = new InputSource(fis);
            DOMParser prsr = new DOMParser();
            disableExternalEntities(prsr);
            prsr.parse(src);
            Document doc = prsr.getDocument();

            // BTN_ID is appended first on purpose: the update methods only change fields that come
            // after BTN_ID within a record.
            Node itemChild = doc.createElement("RECORD");

            Node item = doc.createElement("BTN_ID");

            itemChild.appendChild(item);
            // maxID opens and parses the file a second time while fis is still open here; it sees
            // only what is on disk.
            Node value = doc.createTextNode(maxID());
            item.appendChild(value);

            item = doc.createElement("BTN_SELECTED");
            itemChild.appendChild(item);
            // A new button always starts unselected, whatever the bean holds.
            value = doc.createTextNode("false");
            item.appendChild(value); 
            
            item = doc.createElement("BTN_TEXT");
            itemChild.appendChild(item);
            value = doc.createTextNode(_bt.getText());
            item.appendChild(value);                  
            
            item = doc.createElement("BTN_DESCRIPTION");
            itemChild.appendChild(item);
            value = doc.createTextNode(_bt.getDescription());
            item.appendChild(value);
                  
            item = doc.createElement("BTN_ICONPATH");
            itemChild.appendChild(item);
            value = doc.createTextNode(_bt.getIconPath());
            item.appendChild(value);                
                  
            item = doc.createElement("BTN_FILEPATH");
            itemChild.appendChild(item);
            value = doc.createTextNode(_bt.getFilePath());
            item.appendChild(value);

            item = doc.createElement("BTN_RANK");
            itemChild.appendChild(item);
            // maxRank also rereads the saved file, so the rank is one past the highest rank stored
            // before this record.
            value = doc.createTextNode(maxRank());
            item.appendChild(value);   
            
            // The record goes under the root element, even when a comment comes before it.
            doc.getDocumentElement().appendChild(itemChild);    

            // normalize merges adjacent text nodes in the tree; it does not reorder or remove
            // elements.
            doc.getDocumentElement().normalize();    
            
            // transformXml overwrites the whole file with this document. It catches its own
            // errors, so a failed write shows its dialog there and does not reach the catch below.
            transformXml(doc);  
          }
          catch(Exception ex)
          {
             CL_OptionPane.showMessageDialog(
                null ,
                ex.getMessage() + " [" + new File(XMLFILE).getName() + "]" , 
                "AccessMyButton" , 
                JOptionPane.ERROR_MESSAGE);
          }
          finally 
          {
             if (fis != null)
             {
                 try 
                 {
                    fis.close();
                 }
                 catch (Exception ex)
                 { }
                 fis = null;
             }            
          }        
    }   

    /**
     * Like addRecord, but keeps the bean's selected flag and returns the ID it assigned, so the
     * caller can refer to the new record. It returns "0" only if opening or parsing the file fails
     * before maxID runs. A failure inside maxID or a failed write still returns the computed ID,
     * because those methods report their own errors instead of throwing.
     */
    public static String importRecord(CL_BeanButton _bt)
    {
          String sID = "0";
          FileInputStream fis = null;
          
          try 
          {
             fis = new FileInputStream(new File(XMLFILE));
             
             InputSource src = new InputSource(fis);
             DOMParser prsr = new DOMParser();
             disableExternalEntities(prsr);
             prsr.parse(src);
             Document doc = prsr.getDocument();        

             Node itemChild = doc.createElement("RECORD");

             Node item = doc.createElement("BTN_ID");
             itemChild.appendChild(item);
             // Kept in sID so the same value is both stored in BTN_ID and returned to the caller.
             sID = maxID();
             Node value = doc.createTextNode(sID);
             item.appendChild(value);           

             item = doc.createElement("BTN_SELECTED");
             itemChild.appendChild(item);
             value = doc.createTextNode(_bt.isSelected()+"");
             item.appendChild(value);  
             
             // DESCRIPTION is written before TEXT here, the reverse of addRecord. The readers look
             // fields up by name, and both come after BTN_ID, so this order does not affect
             // loading or updates.
             item = doc.createElement("BTN_DESCRIPTION");
             itemChild.appendChild(item);
             value = doc.createTextNode(_bt.getDescription());
             item.appendChild(value);
             
             item = doc.createElement("BTN_TEXT");
             itemChild.appendChild(item);
             value = doc.createTextNode(_bt.getText());
             item.appendChild(value);                                   
                   
             item = doc.createElement("BTN_ICONPATH");
             itemChild.appendChild(item);
             value = doc.createTextNode(_bt.getIconPath());
             item.appendChild(value);                

             item = doc.createElement("BTN_FILEPATH");
             itemChild.appendChild(item);
             value = doc.createTextNode(_bt.getFilePath());
             item.appendChild(value);

             item = doc.createElement("BTN_RANK");
             itemChild.appendChild(item);
             value = doc.createTextNode(maxRank());
             item.appendChild(value);    

             doc.getDocumentElement().appendChild(itemChild);    

             doc.getDocumentElement().normalize();    
             
             transformXml(doc);  
          }
          catch(Exception ex)
          {
             CL_OptionPane.showMessageDialog(
                null ,
                ex.getMessage() + " [" + new File(XMLFILE).getName() + "]" , 
                "AccessMyButton" , 
                JOptionPane.ERROR_MESSAGE);
          }
          finally 
          {
             if (fis != null)
             {
                 try 
                 {
                    fis.close();
                 }
                 catch (Exception ex)
                 { }
                 fis = null;
             }            
          }        
          
          return sID;
    }  
    
    /**
     * Reads every RECORD into a new CL_BeanButton and returns the list sorted. Fields are matched
     * by element name, so their order inside a record does not matter. A missing element leaves
     * that bean field as the no-argument constructor set it. An unreadable file gives an empty
     * list. A bad BTN_RANK ends the load with a dialog and returns the beans built so far,
     * unsorted and without the record that failed.
     */
    public static ArrayList<CL_BeanButton> selectAll()
    {
          ArrayList<CL_BeanButton> al = new ArrayList<CL_BeanButton>();
          FileInputStream fis = null;
          
          try 
          {
             fis = new FileInputStream(new File(XMLFILE));
             
             InputSource src = new InputSource(fis);
             DOMParser prsr = new DOMParser();
             disableExternalEntities(prsr);
             prsr.parse(src);
             Document doc = prsr.getDocument();
             // Only the root's direct children are examined, so a RECORD nested deeper is never
             // loaded.
             NodeList buttonsChildren = doc.getDocumentElement().getChildNodes();
             
             for (int k = 0; k < buttonsChildren.getLength(); k++)
             {    
                 if(buttonsChildren.item(k).getNodeName().equals("RECORD"))
                 {
                     Node recordNode = buttonsChildren.item(k);
                     NodeList recordChildren = recordNode.getChildNodes();
                     
                     CL_BeanButton bt = new CL_BeanButton();
                     
                     for (int l = 0; l < recordChildren.getLength(); l++) 
                     {
                         //ID
                         if(recordChildren.item(l).getNodeName().equals("BTN_ID"))
                         {
                             bt.setID(recordChildren.item(l).getTextContent());
                         }
                         //SELECTED
                         if(recordChildren.item(l).getNodeName().equals("BTN_SELECTED"))
                         {
                             // Boolean.parseBoolean gives true only for "true", ignoring case; any
                             // other text, including empty, reads as false.
                             bt.setSelected(Boolean.parseBoolean(recordChildren.item(l).getTextContent()));
                         }
                         //TEXT
                         if(recordChildren.item(l).getNodeName().equals("BTN_TEXT"))
                         {
                             bt.setText(recordChildren.item(l).getTextContent());
                         }                         
                         //DESCRIPTION
                         if(recordChildren.item(l).getNodeName().equals("BTN_DESCRIPTION"))
                         {
                             bt.setDescription(recordChildren.item(l).getTextContent());
                         }
                         //ICONPATH
                         if(recordChildren.item(l).getNodeName().equals("BTN_ICONPATH"))
                         {
                             bt.setIconPath(recordChildren.item(l).getTextContent());
                         }
                         //FILEPATH
                         if(recordChildren.item(l).getNodeName().equals("BTN_FILEPATH"))
                         {
                             bt.setFilePath(recordChildren.item(l).getTextContent());
                         }
                         
                         //RANK
                         if(recordChildren.item(l).getNodeName().equals("BTN_RANK"))
                         {
                             // Integer.parseInt throws on non-digit text or a value outside the
                             // int range, which ends the whole load in the catch below.
                             bt.setRank(Integer.parseInt(recordChildren.item(l).getTextContent()));
                         }
                     }
                     
                     // The bean is added after all children are read, so a record with no BTN_ID
                     // still appears, with whatever ID the bean defaults to.
                     al.add(bt);
                 }            
             }
             
             // The order is whatever CL_BeanButton's compareTo defines.
             Collections.sort(al);
          }
          catch(Exception ex)
          {
             CL_OptionPane.showMessageDialog(
                null ,
                ex.getMessage() + " [" + new File(XMLFILE).getName() + "]" , 
                "AccessMyButton" , 
                JOptionPane.ERROR_MESSAGE);
          }
          finally 
          {
             if (fis != null)
             {
                 try 
                 {
                    fis.close();
                 }
                 catch (Exception ex)
                 { }
                 fis = null;
             }            
          }        
          
          return al;
    }     
    
    /**
     * Overwrites selected, description, text, icon path and file path of the record whose BTN_ID
     * equals _bt.getID(). Rank and ID are not touched.
     */
    public static void updateRecordByID(CL_BeanButton _bt)
    {
          FileInputStream fis = null;
          
          try 
          {
            fis = new FileInputStream(new File(XMLFILE));
             
            InputSource src = new InputSource(fis);
            DOMParser prsr = new DOMParser();
            disableExternalEntities(prsr);
            prsr.parse(src);
            Document doc = prsr.getDocument();        
             
            NodeList buttonsChildren = doc.getDocumentElement().getChildNodes(); 

            for (int k = 0; k < buttonsChildren.getLength(); k++)
            {
                if(buttonsChildren.item(k).getNodeName().equals("RECORD"))
                {
                    Node recordNode = buttonsChildren.item(k);
                    NodeList recordChildren = recordNode.getChildNodes();
                    // ok turns true on the record's matching BTN_ID and stays true for the rest of
                    // that record's children, so only fields after BTN_ID are changed. Records
                    // written by addRecord and importRecord put BTN_ID first, so all five fields
                    // are reached there. The flag is reset for each record, and the loop does not
                    // stop at the first match, so every record with that ID is updated. If nothing
                    // matches, the tree is unchanged but the file is still rewritten.
                    boolean ok = false;

                    for(int l = 0; l < recordChildren.getLength(); l++)
                    {
                         //ID
                         if(recordChildren.item(l).getNodeName().equals("BTN_ID") && recordChildren.item(l).getTextContent().equals(_bt.getID()))
                         {
                            ok = true;
                         }
                         
                         //SELECTED   
                         if(ok && recordChildren.item(l).getNodeName().equals("BTN_SELECTED"))
                         {
                            recordChildren.item(l).setTextContent(_bt.isSelected() + "");
                         }

                         //DESCRIPTION
                         if(ok && recordChildren.item(l).getNodeName().equals("BTN_DESCRIPTION"))
                         {
                            recordChildren.item(l).setTextContent(_bt.getDescription());
                         }

                         //TEXT
                         if(ok && recordChildren.item(l).getNodeName().equals("BTN_TEXT"))
                         {
                            recordChildren.item(l).setTextContent(_bt.getText());
                         }         
                         //ICONPATH
                         if(ok && recordChildren.item(l).getNodeName().equals("BTN_ICONPATH"))
                         {
                           recordChildren.item(l).setTextContent(_bt.getIconPath());
                         }

                         //FILEPATH
                         if(ok && recordChildren.item(l).getNodeName().equals("BTN_FILEPATH"))
                         {
                           recordChildren.item(l).setTextContent(_bt.getFilePath());
                         }
                    }            
                }
            }

            transformXml(doc);    
          }
          catch(Exception ex)
          {
             CL_OptionPane.showMessageDialog(
                null ,
                ex.getMessage() + " [" + new File(XMLFILE).getName() + "]" , 
                "AccessMyButton" , 
                JOptionPane.ERROR_MESSAGE);
          }
          finally 
          {
             if (fis != null)
             {
                 try 
                 {
                    fis.close();
                 }
                 catch (Exception ex)
                 { }
                 fis = null;
             }            
          }        
    }    
    
    /**
     * Changes only BTN_SELECTED in each record whose BTN_ID equals the bean's ID, with the same
     * rule that the field must follow BTN_ID. Example: a bean with ID "3" and selected true turns
     * record 3's "false" into "true" and leaves every other field and record as it was.
     */
    public static void updateRecordSelectedByID(CL_BeanButton _bt)
    {
          FileInputStream fis = null;
          
          try 
          {
            fis = new FileInputStream(new File(XMLFILE));
             
            InputSource src = new InputSource(fis);
            DOMParser prsr = new DOMParser();
            disableExternalEntities(prsr);
            prsr.parse(src);
            Document doc = prsr.getDocument();        
             
            NodeList buttonsChildren = doc.getDocumentElement().getChildNodes(); 

            for (int k = 0; k < buttonsChildren.getLength(); k++)
            {
                if(buttonsChildren.item(k).getNodeName().equals("RECORD"))
                {
                    Node recordNode = buttonsChildren.item(k);
                    NodeList recordChildren = recordNode.getChildNodes();
                    boolean ok = false;

                    for(int l = 0; l < recordChildren.getLength(); l++)
                    {
                         //ID
                         if(recordChildren.item(l).getNodeName().equals("BTN_ID") && recordChildren.item(l).getTextContent().equals(_bt.getID()))
                         {
                            ok = true;
                         }
                         
                         //SELECTED   
                         if(ok && recordChildren.item(l).getNodeName().equals("BTN_SELECTED"))
                         {
                            // isSelected() + "" writes "true" or "false", the form selectAll reads
                            // back with Boolean.parseBoolean.
                            recordChildren.item(l).setTextContent(_bt.isSelected() + "");
                         }
                    }            
                }
            }

            transformXml(doc);    
          }
          catch(Exception ex)
          {
             CL_OptionPane.showMessageDialog(
                null ,
                ex.getMessage() + " [" + new File(XMLFILE).getName() + "]" , 
                "AccessMyButton" , 
                JOptionPane.ERROR_MESSAGE);
          }
          finally 
          {
             if (fis != null)
             {
                 try 
                 {
                    fis.close();
                 }
                 catch (Exception ex)
                 { }
                 fis = null;
             }            
          }        
    }     
    
    /**
     * Stores the bean's rank in the BTN_RANK of each record whose BTN_ID matches, and leaves all
     * other fields alone. The file is parsed and rewritten once per call, so reordering n buttons
     * this way costs n parses and n writes.
     */
    public static void updateRecordRankByID(CL_BeanButton _bt)
    {
          FileInputStream fis = null;
          
          try 
          {
            fis = new FileInputStream(new File(XMLFILE));
             
            InputSource src = new InputSource(fis);
            DOMParser prsr = new DOMParser();
            disableExternalEntities(prsr);
            prsr.parse(src);
            Document doc = prsr.getDocument();        
             
            NodeList buttonsChildren = doc.getDocumentElement().getChildNodes(); 

            for (int k = 0; k < buttonsChildren.getLength(); k++)
            {
                if(buttonsChildren.item(k).getNodeName().equals("RECORD"))
                {
                    Node recordNode = buttonsChildren.item(k);
                    NodeList recordChildren = recordNode.getChildNodes();
                    boolean ok = false;

                    for(int l = 0; l < recordChildren.getLength(); l++)
                    {
                         //ID
                         if(recordChildren.item(l).getNodeName().equals("BTN_ID") && recordChildren.item(l).getTextContent().equals(_bt.getID()))
                         {
                            ok = true;
                         }
                         
                         //RANK
                         if(ok && recordChildren.item(l).getNodeName().equals("BTN_RANK"))
                         {
                            // Writes the rank as text, which selectAll parses with
                            // Integer.parseInt and maxRank with Long.parseLong, so it must be a
                            // whole number for later loads to succeed.
                            recordChildren.item(l).setTextContent(_bt.getRank()+"");
                         }                         
                    }            
                }
            }

            transformXml(doc);    
          }
          catch(Exception ex)
          {
             CL_OptionPane.showMessageDialog(
                null ,
                ex.getMessage() + " [" + new File(XMLFILE).getName() + "]" , 
                "AccessMyButton" , 
                JOptionPane.ERROR_MESSAGE);
          }
          finally 
          {
             if (fis != null)
             {
                 try 
                 {
                    fis.close();
                 }
                 catch (Exception ex)
                 { }
                 fis = null;
             }            
          }        
    }      
    
    /**
     * Removes the RECORD whose BTN_ID text equals _sID exactly, then rewrites the file. An ID that
     * matches nothing leaves the records unchanged, but the file is still rewritten.
     */
    public static void deleteRecordByID(String _sID)
    {
          FileInputStream fis = null;
          
          try 
          {
              fis = new FileInputStream(new File(XMLFILE));
             
              InputSource src = new InputSource(fis);
              DOMParser prsr = new DOMParser();
              disableExternalEntities(prsr);
              prsr.parse(src);
              Document doc = prsr.getDocument();
              NodeList buttonsChildren = doc.getDocumentElement().getChildNodes();
             
              for (int k = 0; k < buttonsChildren.getLength(); k++)
              {    
                 if(buttonsChildren.item(k).getNodeName().equals("RECORD"))
                 {
                     Node recordNode = buttonsChildren.item(k);
                     NodeList recordChildren = recordNode.getChildNodes();
                     
                     for (int l = 0; l < recordChildren.getLength(); l++) 
                     {           
                         if(recordChildren.item(l).getNodeName().equals("BTN_ID") && 
                            recordChildren.item(l).getTextContent().equals(_sID))
                         {
                             // getParentNode() here is the root element, since the outer loop only
                             // lists the root's children.
                             buttonsChildren.item(k).getParentNode().removeChild(
                                buttonsChildren.item(k));                              
                         }
                     }
                 }            
              }
              
              transformXml(doc);  
          }
          catch(Exception ex)
          {
             CL_OptionPane.showMessageDialog(
                null ,
                ex.getMessage() + " [" + new File(XMLFILE).getName() + "]" , 
                "AccessMyButton" , 
                JOptionPane.ERROR_MESSAGE);
          }
          finally 
          {
             if (fis != null)
             {
                 try 
                 {
                    fis.close();
                 }
                 catch (Exception ex)
                 { }
                 fis = null;
             }            
          }        
    }   
    
    /**
     * Removes every RECORD child of the root and rewrites the file. The root element and any
     * non-RECORD children such as comments are kept, so selectAll afterwards returns an empty list
     * and maxID and maxRank return "1".
     */
    public static void deleteAll()
    {
          FileInputStream fis = null;
          
          try 
          {
              fis = new FileInputStream(new File(XMLFILE));
             
              InputSource src = new InputSource(fis);
              DOMParser prsr = new DOMParser();
              disableExternalEntities(prsr);
              prsr.parse(src);
              Document doc = prsr.getDocument();
              NodeList buttonsChildren = doc.getDocumentElement().getChildNodes();
             
              for (int k = 0; k < buttonsChildren.getLength(); k++)
              {    
                 if(buttonsChildren.item(k).getNodeName().equals("RECORD"))
                 {
                     buttonsChildren.item(k).getParentNode().removeChild(
                            buttonsChildren.item(k)); 
                     //the node list is live, so the next node now sits at index k
                     k--;
                 }            
              }
              
              transformXml(doc);  
          }
          catch(Exception ex)
          {
             CL_OptionPane.showMessageDialog(
                null ,
                ex.getMessage() + " [" + new File(XMLFILE).getName() + "]" , 
                "AccessMyButton" , 
                JOptionPane.ERROR_MESSAGE);
          }
          finally 
          {
             if (fis != null)
             {
                 try 
                 {
                    fis.close();
                 }
                 catch (Exception ex)
                 { }
                 fis = null;
             }            
          }        
    }       
    
    /**
     * Writes the given document over the buttons file with an identity transform, indented and
     * declared as UTF-8. It always targets the buttons file, whatever document is passed, so a
     * file given to makeBak(String) is never written here. Errors are shown in a dialog and not
     * thrown, and the method returns nothing, so callers cannot tell whether the write succeeded.
     */
    public static void transformXml(Document _document)
    {
        try 
        {
            Source source = new DOMSource(_document);
		
            File file = new File(XMLFILE);
            Result resultat = new StreamResult(file);
		
            // A new factory and transformer are created on each call; newTransformer() with no
            // stylesheet copies the tree as it is.
            TransformerFactory fabrique = TransformerFactory.newInstance();
            Transformer transformer = fabrique.newTransformer();
                
            // Indenting puts line breaks between elements, which come back as whitespace text
            // nodes when the file is read. This is one reason the readers match children by node
            // name rather than by position.
            transformer.setOutputProperty(javax.xml.transform.OutputKeys.INDENT, "yes");
            transformer.setOutputProperty(javax.xml.transform.OutputKeys.ENCODING, "UTF-8");
		
            transformer.transform(source, resultat);
        }
        catch(Exception ex)
        {
            CL_OptionPane.showMessageDialog(
                null ,
                ex.getMessage() + " [" + new File(XMLFILE).getName() + "]" , 
                "AccessMyButton" , 
                JOptionPane.ERROR_MESSAGE);
        }        
    }
}
