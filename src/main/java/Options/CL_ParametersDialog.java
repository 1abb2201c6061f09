/*
 * Shows a modal dialog for editing the toolbar settings and the list of toolbar buttons. The
 * constructor builds the controls, loads the stored settings with restoreParameters and fills the
 * table with displayAll. displayAll rebuilds both m_arlButtons and the table model from
 * CL_Buttons, so a table row index is always the index into m_arlButtons. Rank moves, selection
 * toggles and deletes are written to CL_Buttons at once and then reloaded through displayAll. Only
 * the checkbox and combo values wait for Save, which writes them to CL_Parameters, or for Cancel,
 * which reloads them from there.
 */
package Options;

import Application.CL_Application;
import Application.Controller.CL_Controller;
import Application.Model.CL_Buttons;
import Application.Model.CL_Parameters;
import Application.Model.CL_Translations;

import Bean.CL_BeanButton;

import Buttons.CL_AddButtonDialog;
import Buttons.CL_ModifyButtonDialog;

import Constants.CL_Constants;

import Licence.CL_RegistryUser;

import Util.CL_AWT;
import Util.CL_OptionPane;
import Util.CL_Path;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.EventObject;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

/**
 * 
 * List of the different tasks on this dialog : <br>
 *    - add buttons <br>
 *    - erase/disable buttons <br>
 *    - change order of buttons
 * 
 *
 */
public class CL_ParametersDialog extends JDialog implements CL_Constants, ActionListener
{
	private static final long serialVersionUID = -7679594664347986420L;

	/** instance of the controller */
	private CL_Controller m_controller = null;

	/** instance of the table */
	private JTable m_table = null;

	/**
	 * Replaced by a new model on every displayAll, so any reference to an older model goes stale
	 * after a reload.
	 */
	private DefaultTableModel m_model = null;

	/** instance check boxes */
	private JCheckBox m_chkAlwaysOnTop = null,
			m_chkOpenAtStart = null;

	/**
	 * Icon size and columns are stored and restored as item text, while position and offset are
	 * stored and restored as the selected index.
	 */
	private JComboBox m_cboIconSize = null,
			m_cboColumns = null,
			m_cboPosition = null,
			m_cboOffset = null;

	/**
	 * FileAction.actionPerformed finds which of these six actions fired by comparing names, so
	 * their translated labels must all differ or the first match wins.
	 */
	private FileAction addAction = null,
			refreshAction = null,
			up2Action = null,
			up1Action = null,
			down1Action = null,
			down2Action = null;

	/**
	 * actionPerformed tells the two apart by event source identity.
	 */
	private JButton m_btnSave = null,
			m_btnCancel = null;

	/** toolbar for adding/refreshing buttons */
	private JToolBar m_toolbar = null,
			m_toolbar2 = null;

	/** instance list of buttons */
	private ArrayList<CL_BeanButton> m_arlButtons = null;

	/** check for inform about the registry */
	private Boolean m_isOnce5 = false;

	/** 
	 * Action of a toolbar button (add, refresh, move up/down)
	 * 
	 */
	class FileAction extends AbstractAction	
	{
		private static final long serialVersionUID = 2684659201641493276L;

		/** name of the action to perform */
		private String nameAction;

		/**
		 * <b>Description:</b>
		 * <ul>
		 *     Constructor of the class.
		 * </ul>
		 * @param name name of the action
		 * @param tooltip tip to display on the button
		 *          
		 */
		FileAction(String name, String tooltip)	
		{
			// super(name) stores the label as the action's NAME, which actionPerformed compares
			// against.
			super(name);

			// Kept so actionPerformed can match this instance against the six action fields by
			// label text.
			nameAction = name;

			if (tooltip != null)
				putValue(SHORT_DESCRIPTION, tooltip);

		}

		/**
		 * <b>Description:</b>
		 * <ul>
		 *     Constructor of the class.
		 * </ul>
		 * @param name name of the action
		 * @param keyStroke Keystroke associated
		 * @param tooltip tip to display on the button
		 * 
		 */
		FileAction(String name, KeyStroke keyStroke, String tooltip) 	
		{
			this(name, tooltip);

			// Every action in this dialog is built with a null keystroke, so no accelerator is set
			// here.
			if (keyStroke != null)
				putValue(ACCELERATOR_KEY, keyStroke);

			if (tooltip != null)
				putValue(SHORT_DESCRIPTION, tooltip);
		}

		/**
		 * <b>Description:</b>
		 * <ul>
		 *     Implementation of the actionPerformed. This method will call the action depending of the object given in parameter.
		 * </ul>
		 * @param e ActionEvent
		 * 
		 */
		public void actionPerformed(ActionEvent e)
		{
			// Dispatch is by string equality of translated labels, not by object identity.
			if (nameAction.equals(addAction.getValue(NAME)))
			{
				// initialize is called before setVisible.
				CL_AddButtonDialog addDlg = new CL_AddButtonDialog(m_controller);
				addDlg.setLocationRelativeTo(null);
				addDlg.initialize();	
				addDlg.setVisible(true);	
			}
			else if (nameAction.equals(refreshAction.getValue(NAME)))
				m_controller.getToolbarDlg().populateToolbar();
			else if (nameAction.equals(up2Action.getValue(NAME)))
			{
				// With no selected row, getSelectedRow returns -1 and nothing happens.
				if (m_table.getSelectedRow() > -1)
				{
					// Moving to the top gives the selected button a rank one below the first row's
					// rank. For example, a first rank of 1 makes the selected rank 0, and only
					// that one record is updated.
					CL_BeanButton bt1 = m_arlButtons.get(0);
					CL_BeanButton bt2 = m_arlButtons.get(m_table.getSelectedRow());
					bt2.setRank(bt1.getRank()-1);
					CL_Buttons.updateRecordRankByID(bt2);
					
					bt1 = null;
					bt2 = null;
					
					// displayAll installs a new model and clears the selection. Selecting row 0
					// afterwards relies on CL_Buttons.selectAll returning buttons in rank order.
					displayAll();
					m_table.setRowSelectionInterval(0, 0);
				}
			}
			else if (nameAction.equals(up1Action.getValue(NAME)))
			{
				if (m_table.getSelectedRow() > -1)
				{
					// The index is saved first because displayAll clears the selection.
					int iSelectedRow = m_table.getSelectedRow();
					
					// The selection listener enables this action only when the row is above 0, so
					// row-1 is a valid index.
					CL_BeanButton bt1 = m_arlButtons.get(m_table.getSelectedRow()-1);
					CL_BeanButton bt2 = m_arlButtons.get(m_table.getSelectedRow());
					
					// The two neighbours swap ranks. Ranks 3 and 4 become 4 and 3, and both
					// records are written so the pair stays consistent.
					int iRank = bt2.getRank();
					bt2.setRank(bt1.getRank());
					bt1.setRank(iRank);
					
					CL_Buttons.updateRecordRankByID(bt1);
					CL_Buttons.updateRecordRankByID(bt2);
					bt1 = null;
					bt2 = null;
					
					displayAll();
					// The selection follows the moved button one row up.
					m_table.setRowSelectionInterval(iSelectedRow-1, iSelectedRow-1);
				}
			}
			else if (nameAction.equals(down1Action.getValue(NAME)))
			{
				if (m_table.getSelectedRow() > -1)
				{
					// The index is saved before displayAll clears the selection.
					int iSelectedRow = m_table.getSelectedRow();
					
					CL_BeanButton bt1 = m_arlButtons.get(m_table.getSelectedRow());
					// The selection listener enables this action only when the row is not the
					// last, so row+1 is a valid index.
					CL_BeanButton bt2 = m_arlButtons.get(m_table.getSelectedRow()+1);
					
					// The two ranks swap the same way as in the move-up-one case, and both records
					// are persisted.
					int iRank = bt2.getRank();
					bt2.setRank(bt1.getRank());
					bt1.setRank(iRank);
					
					CL_Buttons.updateRecordRankByID(bt1);
					CL_Buttons.updateRecordRankByID(bt2);
					bt1 = null;
					bt2 = null;
					
					displayAll();
					m_table.setRowSelectionInterval(iSelectedRow+1, iSelectedRow+1);
				}
			}
			else if (nameAction.equals(down2Action.getValue(NAME)))
			{
				if (m_table.getSelectedRow() > -1)
				{
					// Moving to the bottom ranks the selected button one above the last row's
					// rank. For example, a last rank of 9 makes it 10.
					CL_BeanButton bt1 = m_arlButtons.get(m_table.getSelectedRow());
					CL_BeanButton bt2 = m_arlButtons.get(m_table.getRowCount()-1);

					bt1.setRank(bt2.getRank()+1);
					CL_Buttons.updateRecordRankByID(bt1);
					
					bt1 = null;
					bt2 = null;
					
					displayAll();
					// The selection is set to the last row after the reload, where the moved
					// button lands if the list comes back in rank order.
					m_table.setRowSelectionInterval(m_table.getRowCount()-1, m_table.getRowCount()-1);
				}
			}
		}
	}

	/**
	 * <b>Description:</b>
	 * <ul>
	 *     Add a button to toolbar 1
	 * </ul>
	 * @param _action Action to add
	 * @return JButton added
	 * 
	 */
	private JButton addToolBarButton(Action _action)
	{
		// JToolBar.add(Action) creates a button bound to the action. Clearing the text leaves an
		// icon-only button whose tooltip comes from SHORT_DESCRIPTION.
		JButton button = m_toolbar.add(_action);
		button.setBorder(BorderFactory.createRaisedBevelBorder());
		button.setFont(FONT_ARIAL_PLAIN_13);
		button.setText(null);
		return button;
	}

	/**
	 * <b>Description:</b>
	 * <ul>
	 *     Add a button to the toolbar 2
	 * </ul>
	 * @param _action Action
	 * @return JButton
	 * 
	 */
	private JButton addToolBarButton2(Action _action)
	{
		// Same styling as addToolBarButton, but the button goes into the vertical toolbar beside
		// the table.
		JButton button = m_toolbar2.add(_action);
		button.setBorder(BorderFactory.createRaisedBevelBorder());
		button.setFont(FONT_ARIAL_PLAIN_13);
		button.setText(null);
		return button;
	}

	/**
	 * <b>Description:</b>
	 * <ul>
	 *     Default constructor
	 * </ul>
	 * @param _controller instance of the controller
	 *          
	 */
	public CL_ParametersDialog(CL_Controller _controller)
	{
		setFont(FONT_ARIAL_PLAIN_13);
		setTitle(CL_Translations.translateByID(45,CL_Application.m_sLang));
		setIconImage(Toolkit.getDefaultToolkit().getImage(CL_Path.getDefault()+"Images/accessmybutton.gif"));
				
		// Because the dialog is modal, setVisible(true) blocks the caller until Save or Cancel
		// hides it.
		setModal(true);
		
		m_controller = _controller;

		// Each action uses one translation ID for both its name and its tooltip, and that name is
		// also its dispatch key in FileAction.
		addAction = new FileAction(CL_Translations.translateByID(38,CL_Application.m_sLang),null,CL_Translations.translateByID(38,CL_Application.m_sLang));
		refreshAction = new FileAction(CL_Translations.translateByID(60,CL_Application.m_sLang),null,CL_Translations.translateByID(60,CL_Application.m_sLang));
		up2Action = new FileAction(CL_Translations.translateByID(57,CL_Application.m_sLang),null,CL_Translations.translateByID(57,CL_Application.m_sLang));
		up1Action = new FileAction(CL_Translations.translateByID(56,CL_Application.m_sLang),null,CL_Translations.translateByID(56,CL_Application.m_sLang));
		down1Action = new FileAction(CL_Translations.translateByID(58,CL_Application.m_sLang),null,CL_Translations.translateByID(58,CL_Application.m_sLang));
		down2Action = new FileAction(CL_Translations.translateByID(59,CL_Application.m_sLang),null,CL_Translations.translateByID(59,CL_Application.m_sLang));

		addAction.putValue(Action.SMALL_ICON, new ImageIcon(CL_Path.getDefault()+"Images/add.png"));
		refreshAction.putValue(Action.SMALL_ICON, new ImageIcon(CL_Path.getDefault()+"Images/refresh.png"));
		up2Action.putValue(Action.SMALL_ICON, new ImageIcon(CL_Path.getDefault()+"Images/2uparrow.png"));
		up1Action.putValue(Action.SMALL_ICON, new ImageIcon(CL_Path.getDefault()+"Images/1uparrow.png"));
		down1Action.putValue(Action.SMALL_ICON, new ImageIcon(CL_Path.getDefault()+"Images/1downarrow.png"));
		down2Action.putValue(Action.SMALL_ICON, new ImageIcon(CL_Path.getDefault()+"Images/2downarrow.png"));

		JPanel pnlCenter = new JPanel();
		pnlCenter.setLayout(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();

		// One constraints object is reused for every cell, so gridwidth and other values carry
		// over until they are reassigned.
		c.fill = GridBagConstraints.NONE;
		c.anchor = GridBagConstraints.WEST;
		c.ipadx = 10;
		c.ipady = 3;
		
		// ---------- Add/Refresh Buttons ----------
		c.gridx = 0;
		c.gridy = 0;
		pnlCenter.add(CL_AWT.createLabel400M16(CL_Translations.translateByID(52,CL_Application.m_sLang)),c);

		c.gridx = 1;
		c.gridy = 0;
		m_toolbar = new JToolBar();
		m_toolbar.setFloatable(false);
		addToolBarButton(addAction);
		addToolBarButton(refreshAction);
		pnlCenter.add(m_toolbar,c);

		// ---------- Always On Top ?----------
		c.gridx = 0;
		c.gridy = 1;
		// This gridwidth of 2 also applies to the open-at-start checkbox on the next row.
		c.gridwidth = 2;
		pnlCenter.add(m_chkAlwaysOnTop = CL_AWT.createCheckBox400(CL_Translations.translateByID(46,CL_Application.m_sLang)),c);

		// ---------- Open at start ?----------
		c.gridx = 0;
		c.gridy = 2;
		pnlCenter.add(m_chkOpenAtStart = CL_AWT.createCheckBox400(CL_Translations.translateByID(55,CL_Application.m_sLang)),c);

		// ---------- Buttons ----------
		c.gridx = 0;
		c.gridy = 5;
		c.gridwidth = 1;
		pnlCenter.add(CL_AWT.createLabel400M16(CL_Translations.translateByID(43,CL_Application.m_sLang)),c);

		JPanel pnlTable = new JPanel();

		m_model = new DefaultTableModel();
		m_table = new JTable(m_model);
		m_table.setFont(FONT_ARIAL_PLAIN_13);
		m_table.setGridColor(Color.white);
		m_table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		m_table.setRowHeight(32);
		m_table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// Ends any cell edit when the table loses focus.
		m_table.putClientProperty("terminateEditOnFocusLost", true);
		// Enables the move actions from the selected position. With 5 rows and row 1 selected,
		// move-to-top is off (1>1 is false), while up-one, down-one and move-to-bottom (1<3) are
		// on.
		m_table.getSelectionModel().addListSelectionListener(new ListSelectionListener()
		{
			public void valueChanged(ListSelectionEvent e)
			{
				if (m_table.getSelectedRow() > -1)
				{
					up2Action.setEnabled(m_table.getSelectedRow()>1);
					up1Action.setEnabled(m_table.getSelectedRow()>0);
					down1Action.setEnabled(m_table.getSelectedRow()<m_table.getRowCount()-1);
					down2Action.setEnabled(m_table.getSelectedRow()<m_table.getRowCount()-2);	
				}
				else
				{
					up2Action.setEnabled(false);
					up1Action.setEnabled(false);
					down1Action.setEnabled(false);
					down2Action.setEnabled(false);
				}
			}
		});

		m_table.addMouseListener(new MouseAdapter() 
		{
			public void mouseClicked(MouseEvent e) 
			{
				// A double-click opens the modify dialog for the clicked row's button, found by
				// the same index in m_arlButtons.
				if (e.getClickCount() == 2) 
				{
					// where the event occurs
					final int iRow = m_table.rowAtPoint(e.getPoint());

					// modify dialog
					CL_ModifyButtonDialog modifyDlg = new CL_ModifyButtonDialog(m_controller, m_arlButtons.get(iRow));
					modifyDlg.setLocationRelativeTo(null);
					modifyDlg.setVisible(true);
				}
			}
		});

		JScrollPane scrTable = new JScrollPane(m_table);
		pnlTable.add(scrTable,BorderLayout.CENTER);

		JPanel pnlToolbar2 = new JPanel();
		pnlToolbar2.setLayout(new GridBagLayout());

		m_toolbar2 = new JToolBar();

		// The up actions and down actions are split by a separator in the vertical toolbar.
		addToolBarButton2(up2Action);
		addToolBarButton2(up1Action);
		m_toolbar2.addSeparator();
		addToolBarButton2(down1Action);
		addToolBarButton2(down2Action);

		m_toolbar2.setFloatable(false);
		m_toolbar2.setOrientation(JToolBar.VERTICAL);

		pnlToolbar2.add(m_toolbar2);

		pnlTable.add(pnlToolbar2,BorderLayout.EAST);

		c.gridx = 0;
		c.gridy = 6;
		c.gridwidth = 2;
		pnlCenter.add(pnlTable,c);

		// --------- Icon size -------------------
		c.gridx = 0;
		c.gridy = 7;
		pnlCenter.add(CL_AWT.createLabel400(CL_Translations.translateByID(53,CL_Application.m_sLang)),c);

		c.gridx = 1;
		c.gridy = 7;
		c.gridwidth = 1;
		m_cboIconSize = new JComboBox();
		m_cboIconSize.setFont(FONT_ARIAL_PLAIN_14);
		m_cboIconSize.setPreferredSize(new Dimension(75, 30));
		// Items use the "NxN" form, and getIconSize parses the number before the "x".
		m_cboIconSize.addItem("20x20");
		m_cboIconSize.addItem("30x30");
		m_cboIconSize.addItem("40x40");
		m_cboIconSize.addItem("50x50");
		m_cboIconSize.addItem("75x75");
		m_cboIconSize.addItem("100x100");
		pnlCenter.add(m_cboIconSize,c);

		// --------- Number of columns -------------------
		c.gridx = 0;
		c.gridy = 8;
		c.gridwidth = 1;
		pnlCenter.add(CL_AWT.createLabel400(CL_Translations.translateByID(51,CL_Application.m_sLang)),c);

		c.gridx = 1;
		c.gridy = 8;
		c.gridwidth = 1;
		m_cboColumns = new JComboBox();
		m_cboColumns.setFont(FONT_ARIAL_PLAIN_14);
		m_cboColumns.setPreferredSize(new Dimension(40, 30));
		// Columns run from 1 to 30, so getRows never divides by zero.
		for (int i=1; i<=30; i++)
			m_cboColumns.addItem(String.valueOf(i));
		pnlCenter.add(m_cboColumns,c);

		// --------- Position -------------------
		c.gridx = 0;
		c.gridy = 9;
		c.gridwidth = 1;
		pnlCenter.add(CL_AWT.createLabel400(CL_Translations.translateByID(65,CL_Application.m_sLang)),c);

		c.gridx = 1;
		c.gridy = 9;
		c.gridwidth = 1;
		m_cboPosition = new JComboBox();
		m_cboPosition.setFont(FONT_ARIAL_PLAIN_14);
		m_cboPosition.setPreferredSize(new Dimension(100, 30));
		// Position labels are translated, so the position is stored by index (0 to 3), not by
		// text.
		m_cboPosition.addItem(CL_Translations.translateByID(61,CL_Application.m_sLang));
		m_cboPosition.addItem(CL_Translations.translateByID(62,CL_Application.m_sLang));
		m_cboPosition.addItem(CL_Translations.translateByID(63,CL_Application.m_sLang));
		m_cboPosition.addItem(CL_Translations.translateByID(64,CL_Application.m_sLang));
		pnlCenter.add(m_cboPosition,c);

		// --------- Offset -------------------
		c.gridx = 2;
		c.gridy = 9;
		c.gridwidth = 1;
		m_cboOffset = new JComboBox();
		m_cboOffset.setFont(FONT_ARIAL_PLAIN_10);
		m_cboOffset.setPreferredSize(new Dimension(35, 23));
		// The item at index i reads "+" followed by i*10, which matches the value getOffset
		// returns.
		m_cboOffset.addItem("+0");
		m_cboOffset.addItem("+10");
		m_cboOffset.addItem("+20");
		m_cboOffset.addItem("+30");
		m_cboOffset.addItem("+40");
		m_cboOffset.addItem("+50");
		m_cboOffset.addItem("+60");
		pnlCenter.add(m_cboOffset,c);

		add(pnlCenter,BorderLayout.CENTER);

		// ---------- Buttons ----------
		JPanel pnlButtons = new JPanel();
		// The dialog itself is passed in, and its actionPerformed separates Save from Cancel by
		// source.
		pnlButtons.add(m_btnSave = CL_AWT.createButton120(this, CL_Translations.translateByID(13,CL_Application.m_sLang)));
		pnlButtons.add(m_btnCancel = CL_AWT.createButton120(this, CL_Translations.translateByID(47,CL_Application.m_sLang)));	
		add(pnlButtons,BorderLayout.SOUTH);

		// The move actions start disabled until the selection listener sees a selected row.
		up2Action.setEnabled(false);
		up1Action.setEnabled(false);
		down1Action.setEnabled(false);
		down2Action.setEnabled(false);

		// restoreParameters must run after all checkboxes and combos exist, because it sets every
		// one of them.
		restoreParameters();
		displayAll();

		pack();
		setResizable(false);
		setLocationRelativeTo(null);
		// The dialog is built hidden, and the owner shows it later.
		setVisible(false);
	}

	/**
	 * <b>Description:</b>
	 * <ul>
	 *     Display all buttons
	 * </ul>
	 *          
	 */
	public void displayAll()
	{
		// A fresh list is loaded on every call, and all editor listeners index into this list by
		// row.
		m_arlButtons = CL_Buttons.selectAll();
		m_table.removeAll();

		// A new model drops the current selection, which is why callers reselect a row after this
		// call.
		m_model = new DefaultTableModel();
		m_table.setModel(m_model);

		String[] sColumns = {"","",""};
		Object[][] oDatas = new Object[m_arlButtons.size()][3];

		for (int i=0; i<m_arlButtons.size(); i++)
		{
			// Column 0 holds the Boolean selected flag, column 1 the description, and column 2 an
			// empty placeholder for the delete button.
			oDatas[i][0] = m_arlButtons.get(i).isSelected();
			oDatas[i][1] = m_arlButtons.get(i).getDescription();
			oDatas[i][2] = "";
		}

		m_model.setDataVector(oDatas,sColumns);

		// checkbox + other columns
		m_table.getColumnModel().getColumn(0).setCellRenderer(new myCheckBoxRenderer());
		m_table.getColumnModel().getColumn(0).setCellEditor(new myCheckBoxEditor());
		m_table.getColumnModel().getColumn(0).setPreferredWidth(25);

		m_table.getColumnModel().getColumn(1).setCellRenderer(new myLabelRenderer());
		m_table.getColumnModel().getColumn(1).setCellEditor(new myLabelEditor());
		m_table.getColumnModel().getColumn(1).setPreferredWidth(350);

		m_table.getColumnModel().getColumn(2).setCellRenderer(new myButtonRenderer());
		m_table.getColumnModel().getColumn(2).setCellEditor(new myButtonEditor());
		m_table.getColumnModel().getColumn(2).setPreferredWidth(35);

		// Without a valid licence, once 5 or more buttons exist the add action is disabled and a
		// message is shown. m_isOnce5 limits this to once per dialog instance, and nothing in this
		// dialog re-enables add.
		if (!CL_RegistryUser.isLicenceOK && m_arlButtons.size() >= 5 && !m_isOnce5)
		{
			m_isOnce5 = true;
			
			addAction.setEnabled(false);

			// Info dialog
			CL_OptionPane.showMessageDialog(null,
                    CL_AWT.createLabel(CL_Translations.translateByID(66,CL_Application.m_sLang)),
                    "AccessMyButton",
                    JOptionPane.INFORMATION_MESSAGE);
		}
	}

	/**
	 * <b>Description:</b>
	 * <ul>
	 *     Add a checkbox on the table model
	 * </ul>
	 *          
	 */
	class myCheckBoxEditor extends JCheckBox implements TableCellEditor
	{
		private static final long serialVersionUID = 3781052919849792548L;

		public myCheckBoxEditor()
		{
			super();

			// Opaque is needed so the row background colours are painted.
			setOpaque(true);
		}

		public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, final int row, int column)
		{
			if (value != null)
				setSelected((Boolean)value);

			// Editing may have started on another row without a click; only this row's listener stays.
			for (ActionListener l : getActionListeners())
				removeActionListener(l);
			// On a click, the stored flag is flipped from the value the cell had when editing
			// began, not from the checkbox state. The record is written, the table is reloaded and
			// the row is reselected.
			addActionListener(new ActionListener()
			{                public void actionPerformed(ActionEvent e) 
			{               
				setBackground(Color.CYAN);

				CL_BeanButton bt = m_arlButtons.get(row);

				// A cell that was true is stored as false, and the reverse.
				bt.setSelected(!(Boolean)value);
				CL_Buttons.updateRecordByID(bt);

				// This returns true without notifying the table, and displayAll then replaces the
				// model, which ends the edit.
				stopCellEditing();

				CL_ParametersDialog.this.displayAll();
				CL_ParametersDialog.this.m_table.setRowSelectionInterval(row, row);
			}
			});

			// Even rows are grey and odd rows white, and a selected row turns cyan. The same
			// striping is used by every renderer and editor here.
			if (row%2 == 0)
				setBackground(new Color(224,224,224));
			else
				setBackground(Color.WHITE);

			if (isSelected)
				setBackground(Color.CYAN);

			return this;
		}

		/**
		 * Always editable, so a single click starts editing and reaches the checkbox.
		 */
		public boolean isCellEditable(EventObject e)
		{
			return true;
		}

		/**
		 * No listener is ever kept, so the table never asks for this value. Changes go to
		 * CL_Buttons directly instead.
		 */
		public Object getCellEditorValue()
		{
			return false;
		}

		/**
		 * Listener registration is ignored, so JTable is never sent editingStopped or
		 * editingCanceled by this editor.
		 */
		public void addCellEditorListener(CellEditorListener l)
		{

		}

		public void cancelCellEditing()
		{

		}

		public void removeCellEditorListener(CellEditorListener l)
		{

		}

		public boolean shouldSelectCell(EventObject anEvent)
		{
			return true;
		}

		public boolean stopCellEditing()
		{
			return true;
		}
	}

	/**
	 * <b>Description:</b>
	 * <ul>
	 *     Add a checkbox label
	 * </ul>
	 *          
	 */
	class myCheckBoxRenderer extends JCheckBox implements TableCellRenderer
	{
		private static final long serialVersionUID = -1444767629406940037L;

		public myCheckBoxRenderer()
		{
			super();

			setOpaque(true);
		}

		/**
		 * One component instance paints every cell, so each call must reset both the checked state
		 * and the background.
		 */
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
		{
			if (value != null)
				setSelected((Boolean)value);

			if (row%2 == 0)
				setBackground(new Color(224,224,224));
			else
				setBackground(Color.WHITE);

			if (isSelected)
				setBackground(Color.CYAN);

			return this;
		}
	}

	/**
	 * <b>Description:</b>
	 * <ul>
	 *     Add a label on the table model
	 * </ul>
	 *          
	 */
	class myLabelEditor extends JLabel implements TableCellEditor
	{
		private static final long serialVersionUID = 7528588884611497253L;

		public myLabelEditor()
		{
			super();

			setOpaque(true);
		}

		/**
		 * Shows the description text while a cell is being edited, though isCellEditable below
		 * keeps this from starting.
		 */
		public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column)
		{
			if (value != null)
				setText((String)value);	

			if (row%2 == 0)
				setBackground(new Color(224,224,224));
			else
				setBackground(Color.WHITE);
			
			if (isSelected)
				setBackground(Color.CYAN);
			
			return this;
		}

		public boolean isCellEditable(EventObject e)
		{
			// Returning false means description cells never enter editing, so a double-click
			// reaches the table's mouse listener.
			return false;
		}

		public Object getCellEditorValue()
		{
			return false;
		}

		public void addCellEditorListener(CellEditorListener l)
		{

		}

		public void cancelCellEditing()
		{

		}

		public void removeCellEditorListener(CellEditorListener l)
		{

		}

		public boolean shouldSelectCell(EventObject anEvent)
		{
			return true;
		}

		public boolean stopCellEditing()
		{
			return true;
		}
	}

	/**
	 * <b>Description:</b>
	 * <ul>
	 *     Add a label
	 * </ul>
	 *          
	 */
	class myLabelRenderer extends JLabel implements TableCellRenderer
	{
		private static final long serialVersionUID = 5140917957836284061L;

		public myLabelRenderer()
		{
			super();

			setOpaque(true);
		}

		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
		{
			// The value is the button description placed in column 1 by displayAll.
			if (value != null)
				setText((String)value);

			if (row%2 == 0)
				setBackground(new Color(224,224,224));
			else
				setBackground(Color.WHITE);

			if (isSelected)
				setBackground(Color.CYAN);

			return this;
		}
	}

	/**
	 * <b>Description:</b>
	 * <ul>
	 *     Add a delete button on the table (editing)
	 * </ul>
	 *          
	 */
	class myButtonEditor extends JButton implements TableCellEditor
	{
		private static final long serialVersionUID = -8349751373753911909L;

		public myButtonEditor()
		{		
			super();

			setOpaque(true);
			// Uses the same delete icon as the renderer, so the cell looks the same while it is
			// being edited.
			setIcon(new ImageIcon(Toolkit.getDefaultToolkit().getImage((CL_Path.getDefault()+"Images/delete.png"))));
			setBorderPainted(false);
		}

		public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, final int row, int column)
		{
			// Editing may have started on another row without a click; only this row's listener stays.
			for (ActionListener l : getActionListeners())
				removeActionListener(l);
			addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e) 
				{
					// Deletes the record whose ID belongs to the button at the row captured when
					// editing began, then reloads the list.
					CL_Buttons.deleteRecordByID(m_arlButtons.get(row).getID());

					stopCellEditing();

					CL_ParametersDialog.this.displayAll();
				}
			});

			if (row%2 == 0)
				setBackground(new Color(224,224,224));
			else
				setBackground(Color.WHITE);

			if (isSelected)
				setBackground(Color.CYAN);

			return this;
		}

		public boolean isCellEditable(EventObject e)
		{
			return true;
		}

		public Object getCellEditorValue()
		{
			return false;
		}

		public void addCellEditorListener(CellEditorListener l)
		{

		}

		public void cancelCellEditing()
		{

		}

		public void removeCellEditorListener(CellEditorListener l)
		{

		}

		public boolean shouldSelectCell(EventObject anEvent)
		{
			return true;
		}

		public boolean stopCellEditing()
		{
			return true;
		}
	}

	/**
	 * <b>Description:</b>
	 * <ul>
	 *     Add a button on the table
	 * </ul>
	 *          
	 */
	class myButtonRenderer extends JButton implements TableCellRenderer
	{
		private static final long serialVersionUID = 9091759742533815925L;

		public myButtonRenderer()
		{		
			super();

			setOpaque(true);
			setIcon(new ImageIcon(Toolkit.getDefaultToolkit().getImage((CL_Path.getDefault()+"Images/delete.png"))));
			setBorderPainted(false);
		}

		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
		{
			// Only the background changes per row, and the delete icon is set once in the
			// constructor.
			if (row%2 == 0)
				setBackground(new Color(224,224,224));
			else
				setBackground(Color.WHITE);

			if (isSelected)
				setBackground(Color.CYAN);

			return this;
		}
	}

	/**
	 * implements the save/cancel button
	 *          
	 */
	public void actionPerformed(ActionEvent e)
	{
		// Save repopulates the toolbar first, then writes the control values to CL_Parameters and
		// hides the dialog.
		if (e.getSource() == m_btnSave)
		{
			// refresh the toolbar
			m_controller.getToolbarDlg().populateToolbar();
			saveParameters();
			setVisible(false);
		}
		else if (e.getSource() == m_btnCancel)
		{
			// Cancel only reverts the checkbox and combo values. Rank, selection and delete
			// changes were already written to CL_Buttons and stay.
			restoreParameters();
			setVisible(false);
		}
	}

	/**
	 * Restore the dialog box from the parameters DB in memory
	 * 
	 */
	private void restoreParameters()
	{
		// restore each variable
		m_chkAlwaysOnTop.setSelected(Boolean.parseBoolean(CL_Parameters.get("ALWAYSONTOP")));
		// ICONSIZE and COLUMNS are matched by item text, and a stored text not in the list leaves
		// the selection as it was.
		m_chkOpenAtStart.setSelected(Boolean.parseBoolean(CL_Parameters.get("OPENATSTART")));
		m_cboIconSize.setSelectedItem(CL_Parameters.get("ICONSIZE"));
		m_cboColumns.setSelectedItem(CL_Parameters.get("COLUMNS"));
		// POSITION and OFFSET must be numeric strings within the item ranges, or parseInt or
		// setSelectedIndex throws.
		m_cboPosition.setSelectedIndex(Integer.parseInt(CL_Parameters.get("POSITION")));
		m_cboOffset.setSelectedIndex(Integer.parseInt(CL_Parameters.get("OFFSET")));
	}

	/**
	 * Save the parameters of the dialog box
	 * 
	 */
	private void saveParameters()
	{
		// Each setting is saved in the same form restoreParameters reads: booleans and item text
		// as strings, and position and offset as indexes.
		CL_Parameters.set("ALWAYSONTOP",String.valueOf(m_chkAlwaysOnTop.isSelected()));
		CL_Parameters.set("OPENATSTART",String.valueOf(m_chkOpenAtStart.isSelected()));
		CL_Parameters.set("ICONSIZE",m_cboIconSize.getSelectedItem().toString());
		CL_Parameters.set("COLUMNS",m_cboColumns.getSelectedItem().toString());
		CL_Parameters.set("POSITION",String.valueOf(m_cboPosition.getSelectedIndex()));
		CL_Parameters.set("OFFSET",String.valueOf(m_cboOffset.getSelectedIndex()));
	}

	/**
	 * <b>Description:</b>
	 * <ul>
	 *     Is alway on top checkbox selected ?
	 * </ul>
	 * @return True/false
	 *          
	 */
	public boolean getIsAlwaysOnTop()
	{
		// Reads the live control state rather than CL_Parameters, so the result reflects unsaved
		// edits while the dialog is open.
		return m_chkAlwaysOnTop.isSelected();
	}

	/**
	 * <b>Description:</b>
	 * <ul>
	 *     Is open at start selected ?
	 * </ul>
	 * @return True/false
	 *          
	 */
	public boolean getIsOpenAtStart()
	{
		return m_chkOpenAtStart.isSelected();
	}

	/**
	 * <b>Description:</b>
	 * <ul>
	 *     Get the icon size
	 * </ul>
	 * @return Icon size
	 *          
	 */
	public int getIconSize()
	{
		// "40x40" has its "x" at index 2, so substring(0,2) gives "40", which is returned as 40.
		String sSize = m_cboIconSize.getSelectedItem().toString();
		return Integer.parseInt(sSize.substring(0,sSize.indexOf("x")));
	}

	/**
	 * <b>Description:</b>
	 * <ul>
	 *     Number of rows of selected buttons
	 * </ul>
	 * @return Number of rows
	 *          
	 */
	public int getRows()
	{
		// Counts only the buttons whose selected flag is set, taken from the list loaded by the
		// last displayAll.
		int iCountSelected = 0;
		
		for (int i=0; i<m_arlButtons.size(); i++)
		if (m_arlButtons.get(i).isSelected()) iCountSelected++;
		
		// Rows are the selected count divided by columns, rounded up so that every button has a
		// cell. For example, 7 selected in 3 columns gives 2.33, so 3; 0 selected gives 0. Columns
		// is never 0 because the list runs from 1 to 30.
		return (int)Math.ceil(iCountSelected*1f/Integer.parseInt(m_cboColumns.getSelectedItem().toString()));
	}

	/**
	 * <b>Description:</b>
	 * <ul>
	 *     Number of columns
	 * </ul>
	 * @return Number of columns
	 *          
	 */
	public int getColumns()
	{
		// Items are the numbers 1 to 30 as text, so this parses to the chosen count.
		return Integer.parseInt(m_cboColumns.getSelectedItem().toString());
	}

	/**
	 * <b>Description:</b>
	 * <ul>
	 *     Get the position of the toolbar
	 * </ul>
	 * @return Position of the toolbar
	 *          
	 */
	public int getPosition()
	{
		// The index follows the order of the four translated position items, 0 to 3.
		return m_cboPosition.getSelectedIndex();
	}

	/**
	 * <b>Description:</b>
	 * <ul>
	 *     Get the offset for moving the toolbar
	 * </ul>
	 * @return Offset
	 *          
	 */
	public int getOffset()
	{
		// Index 2 ("+20") gives 20, and index 6 gives the maximum, 60.
		return m_cboOffset.getSelectedIndex()*10;
	}
}
