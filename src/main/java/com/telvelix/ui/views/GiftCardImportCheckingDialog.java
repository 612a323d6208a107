/*
 * Reads a UTF-8 CSV file of gift cards with a header row, shows the cards in an editable table for
 * review, and hands the reviewed list back to the caller. The constructor builds the table first
 * and then loads the cards. Loading parses the file, fills the model, looks up each card number
 * through GiftCardDAO to collect cards already stored, and shows the row count in the title. Rows
 * found in that stored-card list are painted red, and import is refused while the list is
 * non-empty; deleting a row drops its match from the list. A successful confirm copies the rows
 * into giftCards, clears the canceled flag and disposes the dialog, after which the caller reads
 * getGiftCards and isGiftCardExistWithEmptyCardNumber.
 */
package com.telvelix.ui.views;

import com.telvelix.Messages;
import com.telvelix.PosLog;
import com.telvelix.actions.CloseDialogAction;
import com.telvelix.bo.ui.CustomCellRenderer;
import com.telvelix.bo.ui.explorer.GiftCardExplorer;
import com.telvelix.model.GiftCard;
import com.telvelix.model.dao.GiftCardDAO;
import com.telvelix.model.util.DateUtil;
import com.telvelix.swing.BeanTableModel;
import com.telvelix.swing.BeanTableModel.DataType;
import com.telvelix.swing.BeanTableModel.EditMode;
import com.telvelix.swing.PosButton;
import com.telvelix.swing.PosScrollPane;
import com.telvelix.swing.PosUIManager;
import com.telvelix.ui.TitlePanel;
import com.telvelix.ui.dialog.DetailsInfoDialog;
import com.telvelix.ui.dialog.POSDialog;
import com.telvelix.ui.dialog.POSMessageDialog;
import com.telvelix.util.DateTimePicker;
import com.telvelix.util.POSUtil;
import com.telvelix.versioning.VersionInfo;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import javax.swing.DefaultCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.table.TableColumnModel;

import net.miginfocom.swing.MigLayout;

import org.apache.commons.csv.CSVFormat;
import org.apache.commons.csv.CSVRecord;
import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.StringUtils;
import org.jdesktop.swingx.JXTable;
import org.jdesktop.swingx.decorator.ColorHighlighter;
import org.jdesktop.swingx.decorator.ComponentAdapter;
import org.jdesktop.swingx.decorator.HighlightPredicate;

public class GiftCardImportCheckingDialog extends POSDialog {

	private BeanTableModel<GiftCard> tableModel;
	private JXTable table;
	private File importFile;
	/**
	 * Null until confirmImport or setGiftCards assigns it; confirmImport fills it with the table
	 * rows even when a later check keeps the dialog open.
	 */
	private List<GiftCard> giftCards;
	private TitlePanel titlePanel;
	/**
	 * Set during parsing when any record has an empty Card Number; such records are skipped, so
	 * the caller can tell that rows were dropped.
	 */
	private boolean hasEmptyCardNumber;
	/**
	 * Holds stored cards, not table rows, and is built only by findExistingCards; it stays null
	 * when reading the file fails, in which case the table is empty and the empty-table checks
	 * return before it is used.
	 */
	private List<GiftCard> existingCards;

	/**
	 * initComponents must run first because loadCards writes into tableModel and titlePanel.
	 */
	public GiftCardImportCheckingDialog(File importFile) {
		this.importFile = importFile;
		initComponents();
		loadCards();
	}

	/**
	 * A read failure makes readGiftCards return null, so the table stays empty and the title
	 * unchanged with only a log entry; exceptions thrown here, for example by the store lookup,
	 * show an error dialog instead.
	 */
	private void loadCards() {
		try {
			List<GiftCard> readGiftCards = readGiftCards(importFile.toURI().toURL());
			if (readGiftCards == null)
				return;

			tableModel.setRows(readGiftCards);
			
			// Queries the store once per parsed row, so a file of 500 cards makes 500 lookups.
			findExistingCards(readGiftCards);
			
			updateTitle(readGiftCards.size());
		} catch (Exception e) {
			POSMessageDialog.showError(POSUtil.getFocusedWindow(), Messages.getString("GiftCardImportCheckingDialog.0"), e); //$NON-NLS-1$
		}
	}

	/**
	 * The title is a message prefix, the count and a message suffix; after one of 25 rows is
	 * deleted it shows 24.
	 */
	private void updateTitle(int size) {
		titlePanel.setTitle(Messages.getString("GiftCardImportCheckingDialog.1") + size + Messages.getString("GiftCardImportCheckingDialog.2")); //$NON-NLS-1$ //$NON-NLS-2$
	}

	private void initComponents() {
		setTitle(VersionInfo.getAppName());

		titlePanel = new TitlePanel();

		// Column order fixes the view indexes used below: 5 to 8 are dates, 9 and 10 are flags, 12
		// is the duration type. Adding or moving a column means updating those indexes and
		// getColumnWidths, which holds one width per column.
		tableModel = new BeanTableModel<GiftCard>(GiftCard.class);
		tableModel.addColumn(Messages.getString("GiftCardExplorer.42"), "customCardNumber"); //$NON-NLS-1$
		tableModel.addColumn(Messages.getString("GiftCardExplorer.44"), "ownerName", EditMode.EDITABLE); //$NON-NLS-1$
		tableModel.addColumn(Messages.getString("GiftCardExplorer.46"), "pinNumber", EditMode.EDITABLE); //$NON-NLS-1$
		tableModel.addColumn(Messages.getString("GiftCardExplorer.48"), "batchNo", EditMode.EDITABLE); //$NON-NLS-1$
		tableModel.addColumn(Messages.getString("GiftCardExplorer.50"), "balance", EditMode.EDITABLE, 11, DataType.MONEY); //$NON-NLS-1$
		tableModel.addColumn(Messages.getString("GiftCardExplorer.52"), "issueDate", EditMode.EDITABLE); //$NON-NLS-1$
		tableModel.addColumn(Messages.getString("GiftCardExplorer.54"), "activationDate", EditMode.EDITABLE); //$NON-NLS-1$
		tableModel.addColumn(Messages.getString("GiftCardExplorer.56"), "deActivationDate", EditMode.EDITABLE); //$NON-NLS-1$
		tableModel.addColumn(Messages.getString("GiftCardExplorer.58"), "expiryDate", EditMode.EDITABLE); //$NON-NLS-1$
		tableModel.addColumn(Messages.getString("GiftCardExplorer.60"), "active", EditMode.EDITABLE); //$NON-NLS-1$
		tableModel.addColumn(Messages.getString("GiftCardExplorer.62"), "disable", EditMode.EDITABLE); //$NON-NLS-1$
		tableModel.addColumn(Messages.getString("GiftCardExplorer.64"), "duration", EditMode.EDITABLE, 11, DataType.NUMBER); //$NON-NLS-1$
		tableModel.addColumn(Messages.getString("GiftCardExplorer.66"), "durationType", EditMode.EDITABLE); //$NON-NLS-1$
		tableModel.addColumn(Messages.getString("GiftCardExplorer.68"), "point", EditMode.EDITABLE, 11, DataType.NUMBER); //$NON-NLS-1$

		// Every selection change starts editing the chosen cell, and for text-field editors
		// focuses and selects the text so typing replaces the old value. The cast requires each
		// column editor to be a DefaultCellEditor.
		table = new JXTable(tableModel) {
			@Override
			public void changeSelection(int row, int column, boolean toggle, boolean extend) {
				super.changeSelection(row, column, toggle, extend);

				table.editCellAt(row, column);

				int viewColumn = column;

				DefaultCellEditor cellEditor = (DefaultCellEditor) table.getCellEditor(row, viewColumn);
				if (cellEditor.getComponent() instanceof JTextField) {
					JTextField textField = (JTextField) cellEditor.getComponent();
					textField.requestFocus();
					textField.selectAll();
				}
			}
		};
		// Rows accepted by DuplicateGiftCardHighlighter get a red background and white text.
		table.setHighlighters(new ColorHighlighter(new DuplicateGiftCardHighlighter(), new Color(255, 77, 77),Color.WHITE));
		// The JCheckBox only satisfies the DefaultCellEditor constructor; each edit shows a fresh
		// DateTimePicker instead.
		table.getColumnModel().getColumn(5).setCellEditor(new JDateChooserEditor(new JCheckBox()));
		table.getColumnModel().getColumn(6).setCellEditor(new JDateChooserEditor(new JCheckBox()));
		table.getColumnModel().getColumn(7).setCellEditor(new JDateChooserEditor(new JCheckBox()));
		table.getColumnModel().getColumn(8).setCellEditor(new JDateChooserEditor(new JCheckBox()));

		// One checkbox instance serves both flag columns; only one cell edits at a time.
		JCheckBox jCheckBox = new JCheckBox();
		jCheckBox.setHorizontalAlignment(SwingConstants.CENTER);
		table.getColumnModel().getColumn(9).setCellEditor(new JCheckBoxEditor(jCheckBox));
		table.getColumnModel().getColumn(10).setCellEditor(new JCheckBoxEditor(jCheckBox));

		tableModel.initTableRenderer(table);

		// The chosen string is written to durationType as the cell value.
		JComboBox comboBox = new JComboBox<>();
		comboBox.addItem("DAY");
		comboBox.addItem("MONTH");
		comboBox.addItem("YEAR");
		table.getColumnModel().getColumn(12).setCellEditor(new JComboBoxEditor(comboBox));

		// Space triggers JTable's built-in startEditing action on the focused cell.
		table.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_SPACE, 0), "startEditing");

		table.setDefaultRenderer(Object.class, new CustomCellRenderer());
		table.setRowHeight(PosUIManager.getSize(30));

		resizeColumnWidth(table);

		setLayout(new BorderLayout(5, 5));
		add(titlePanel, BorderLayout.NORTH);
		add(new PosScrollPane(table), BorderLayout.CENTER);

		JPanel buttonPanel = new JPanel(new MigLayout("fill, ins 4 8 6 0", "[][center][]", ""));

		// A small red swatch next to the label serves as the legend for the duplicate highlight
		// colour.
		JLabel redPanel = new JLabel();
		redPanel.setBackground(Color.RED);
		redPanel.setOpaque(true);
		JLabel duplicateLabel = new JLabel(Messages.getString("GiftCardImportCheckingDialog.11"));
		PosButton btnApplyBatchNumber = new PosButton(Messages.getString("GiftCardImportCheckingDialog.4")); //$NON-NLS-1$
		btnApplyBatchNumber.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				applyBatchNumber();

			}
		});

		PosButton btnConfirmAndImport = new PosButton(Messages.getString("GiftCardImportCheckingDialog.7")); //$NON-NLS-1$
		btnConfirmAndImport.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				confirmImport();
			}
		});
		PosButton deleteButton = new PosButton(Messages.getString("DELETE"));
		deleteButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				deleteSelectedRow();
			}
		});
		// "split 2" puts the swatch and label in one cell with the swatch fixed at 20 by 12;
		// "split 4" puts the four buttons together in the next cell.
		buttonPanel.add(redPanel,"left,w 20!,h 12!,split 2");
		buttonPanel.add(duplicateLabel);
		buttonPanel.add(btnApplyBatchNumber,"split 4");
		buttonPanel.add(btnConfirmAndImport);
		buttonPanel.add(deleteButton);
		buttonPanel.add(new PosButton(new CloseDialogAction(this, Messages.getString("CANCEL"))));

		add(buttonPanel, BorderLayout.SOUTH);
	}

	/**
	 * Acts only on the first selected row and only after a Yes answer. It also removes the first
	 * stored card with the same card number, so once every duplicate row is deleted, the highlight
	 * and the import block clear.
	 */
	private void deleteSelectedRow() {
		int selectedRow = table.getSelectedRow();
		if (selectedRow < 0) {
			return;
		}
		int delete = POSMessageDialog.showYesNoQuestionDialog(POSUtil.getFocusedWindow(), Messages.getString("GiftCardImportCheckingDialog.9"), Messages.getString("GiftCardImportCheckingDialog.10"));
		if (delete != JOptionPane.YES_OPTION) {
			return;
		}
		// selectedRow is a view index, so it is converted to a model index before use.
		selectedRow = table.convertRowIndexToModel(selectedRow);
		GiftCard giftCard = tableModel.getRow(selectedRow);
		
    	Iterator<GiftCard> iterator = existingCards.iterator();
    	while(iterator.hasNext()) {
    		GiftCard card = iterator.next();
    		if(card.getCardNumber().equals(giftCard.getCardNumber())) {
    			iterator.remove();
    			break;
    		}
    	}
		
		tableModel.removeRow(selectedRow);
		updateTitle(tableModel.getRows().size());
	}

	/**
	 * Reads widths by column position, so the list must have at least as many entries as the table
	 * has columns.
	 */
	public void resizeColumnWidth(JTable table) {
		final TableColumnModel columnModel = table.getColumnModel();
		for (int column = 0; column < table.getColumnCount(); column++) {
			int width = ((Integer) getColumnWidths().get(column)).intValue();
			columnModel.getColumn(column).setPreferredWidth(width);
		}
	}

	private List getColumnWidths() {
		List widthList = new ArrayList<>();
		widthList.add(80);
		widthList.add(180);
		widthList.add(70);
		widthList.add(70);
		widthList.add(70);
		widthList.add(70);
		widthList.add(85);
		widthList.add(90);
		widthList.add(70);
		widthList.add(50);
		widthList.add(50);
		widthList.add(50);
		widthList.add(70);
		widthList.add(50);
		return widthList;
	}

	/**
	 * Delegates directly; the URL comes from the chosen file.
	 */
	private List<GiftCard> readGiftCards(URL url) {
		return parseGiftCards(url);
	}

	/**
	 * The first CSV row is the header and each value is looked up by header name, so column order
	 * in the file does not matter. One batch number is generated per file and given to every row
	 * whose Batch Number is blank. Any exception while opening or parsing logs the error and
	 * returns null, discarding rows already read. The stream is closed in finally on both paths.
	 */
	private List<GiftCard> parseGiftCards(URL url) {
		InputStream in = null;
		try {
			in = url.openStream();
			BufferedReader bf = new BufferedReader(new InputStreamReader(in, "UTF-8")); //$NON-NLS-1$
			List<GiftCard> giftCards = new ArrayList<>();

			Iterable<CSVRecord> records = CSVFormat.DEFAULT.withHeader().parse(bf);
			String batchNo = GiftCardGeneratorView.generateBatchNumber();
			hasEmptyCardNumber = false;
			for (CSVRecord record : records) {
				String cardNumber = getStringValue("Card Number", record); //$NON-NLS-1$
				if (StringUtils.isEmpty(cardNumber)) {
					hasEmptyCardNumber = true;
					continue;
				}
				String ownerName = getStringValue("Owner Name", record); //$NON-NLS-1$
				Date issueDate = getDateValue("Issue Date", record); //$NON-NLS-1$
				Date expiryDate = getDateValue("Expiration Date", record); //$NON-NLS-1$
				Date activationDate = getDateValue("Activation Date", record); //$NON-NLS-1$
				Date deActivationDate = getDateValue("Deactivation Date", record); //$NON-NLS-1$
				Double balance = getDoubleValue("Balance", record); //$NON-NLS-1$
				Boolean active = getBooleanValue("Active", record); //$NON-NLS-1$
				Boolean disable = getBooleanValue("Disable", record); //$NON-NLS-1$
				String durationType = getStringValue("Duration Type" , record); //$NON-NLS-1$
				Integer duration = getIntegerValue("Duration" , record); //$NON-NLS-1$
				String pinNumber = getStringValue("Pin Number" , record); //$NON-NLS-1$
				String readBatchNo = getStringValue("Batch Number" , record); //$NON-NLS-1$
				Integer point = getIntegerValue("Point" , record); //$NON-NLS-1$
				String email = getStringValue("Email" , record); //$NON-NLS-1$
				String type = getStringValue("Type" , record); //$NON-NLS-1$
				// Always true here, since empty numbers were skipped above. Quotes are removed,
				// then every non-word character: "1234-5678 90" becomes "1234567890". A value made
				// only of symbols becomes an empty string and is still kept.
				if (StringUtils.isNotEmpty(cardNumber)) {
					cardNumber = cardNumber.replace("\"", ""); //$NON-NLS-1$ //$NON-NLS-2$
					cardNumber = cardNumber.replaceAll("\\W", ""); //$NON-NLS-1$ //$NON-NLS-2$
				}
				GiftCard giftCard = new GiftCard();
				giftCard.setCardNumber(cardNumber);
				giftCard.setOwnerName(ownerName);
				giftCard.setIssueDate(issueDate);
				giftCard.setExpiryDate(expiryDate);
				giftCard.setActivationDate(activationDate);
				giftCard.setDeActivationDate(deActivationDate);
				giftCard.setBalance(balance);
				
				// A card is active only with a non-blank owner and parsed activation and expiry
				// dates; otherwise Active is forced false. When those are present the Active
				// column is used as read, which is null for an empty or missing cell.
				if(StringUtils.isBlank(giftCard.getOwnerName()) || giftCard.getActivationDate() == null || giftCard.getExpiryDate() == null) {
					giftCard.setActive(false);
				}
				else {
					giftCard.setActive(active);
				}
				
				giftCard.setDisable(disable);
				giftCard.setDurationType(durationType);
				giftCard.setDuration(duration);
				giftCard.setPinNumber(pinNumber);
				giftCard.setPoint(point);
				// A batch number in the file wins; the generated one fills the gaps.
				if (StringUtils.isNotBlank(readBatchNo)) {
					giftCard.setBatchNo(readBatchNo);
				}
				else {
					giftCard.setBatchNo(batchNo);
				}
				giftCard.setEmail(email);
				giftCard.setType(type);
				giftCards.add(giftCard);
			}
			return giftCards;
		} catch (Exception e) {
			PosLog.error(GiftCardExplorer.class, Messages.getString("MessageDialog.0") + e); //$NON-NLS-1$
			return null;
		} finally {
			IOUtils.closeQuietly(in);
		}
	}

	/**
	 * Returns null for an empty header name, a missing column, an empty cell or a value DateUtil
	 * cannot parse; every exception is swallowed.
	 */
	private Date getDateValue(String str, CSVRecord record) {
		try {
			if (StringUtils.isEmpty(str))
				return null;
			String dateStr = record.get(str);
			if (!StringUtils.isNotEmpty(dateStr)) {
				return null;
			}
			Date parse = DateUtil.parseByGiftCardDateFormat(dateStr);
			Calendar cal = Calendar.getInstance();
			cal.setTime(parse);
			int year = cal.get(Calendar.YEAR);
			// two-digit years are taken as 20xx
			if (year < 100) {
				// A parsed year of 24 becomes 2024; years from 100 up are left as parsed.
				cal.add(Calendar.YEAR, 2000);
			}
			return cal.getTime();
		} catch (Exception e) {
		}
		return null;
	}

	/**
	 * commons-csv throws for a header missing from the file, and that is caught, so absent columns
	 * and empty cells both give null. Values are not trimmed.
	 */
	private String getStringValue(String str, CSVRecord record) {
		try {

			String string = record.get(str);

			if (!StringUtils.isNotEmpty(string)) {
				return null;
			}
			return string;
		} catch (Exception e) {
		}
		return null;
	}

	/**
	 * "12.50" gives 12.5, while "$12" fails to parse and gives null.
	 */
	private Double getDoubleValue(String str, CSVRecord record) {
		try {

			String numerString = record.get(str);
			if (!StringUtils.isNotEmpty(numerString)) {
				return null;
			}
			return Double.parseDouble(numerString);
		} catch (Exception e) {
		}
		return null;
	}

	/**
	 * Only whole numbers parse; "3.0" gives null.
	 */
	private Integer getIntegerValue(String str, CSVRecord record) {
		try {

			String numerString = record.get(str);
			if (!StringUtils.isNotEmpty(numerString)) {
				return null;
			}

			return Integer.parseInt(numerString);
		} catch (Exception e) {
		}
		return null;
	}

	/**
	 * Boolean.parseBoolean is true only for "true" in any case, so "yes" or "1" give false while
	 * an empty cell gives null.
	 */
	private Boolean getBooleanValue(String str, CSVRecord record) {
		try {
			String boolString = record.get(str);
			if (!StringUtils.isNotEmpty(boolString)) {
				return null;
			}

			return Boolean.parseBoolean(boolString);
		} catch (Exception e) {
		}
		return null;
	}

	public List<GiftCard> getGiftCards() {
		return giftCards;
	}

	public void setGiftCards(List<GiftCard> giftCards) {
		this.giftCards = giftCards;
	}

	/**
	 * Reflects the last parse; true if any record was skipped for an empty card number.
	 */
	public boolean isGiftCardExistWithEmptyCardNumber() {
		return hasEmptyCardNumber;
	}
	/**
	 * Overwrites the batch number on every row after a non-empty input and a Yes answer;
	 * cancelling either prompt changes nothing. The confirm dialog also offers No and Cancel, and
	 * both leave the rows as they are.
	 */
	private void applyBatchNumber() {
		try {
			List<GiftCard> rows = new ArrayList<>(tableModel.getRows());
			if (rows.size() < 1) {
				POSMessageDialog.showError(POSUtil.getFocusedWindow(), Messages.getString("GiftCardImportCheckingDialog.3")); //$NON-NLS-1$
				return;
			}
			String batchNumber = JOptionPane.showInputDialog(this, Messages.getString("GiftCardImportCheckingDialog.5")); //$NON-NLS-1$
			if (StringUtils.isEmpty(batchNumber)) {
				return;
			}

			int confirm = JOptionPane.showConfirmDialog(this, Messages.getString("GiftCardImportCheckingDialog.6")); //$NON-NLS-1$
			if (confirm != JOptionPane.YES_OPTION)
				return;

			for (GiftCard card : rows) {
				card.setBatchNo(batchNumber);
			}
			// Repaints all rows so the new batch numbers show.
			tableModel.fireTableRowsUpdated(0, table.getRowCount() - 1);
		} catch (Exception e) {
			POSMessageDialog.showError(POSUtil.getFocusedWindow(), e.getMessage(), e);
		}

	}
	
	/**
	 * Checks run in order: empty table, then stored duplicates, then card numbers longer than 16
	 * characters. Any failure keeps the dialog open with canceled still set.
	 */
	private void confirmImport() {
		if (tableModel.getRows().size() < 1) {
			POSMessageDialog.showError(POSUtil.getFocusedWindow(), Messages.getString("GiftCardImportCheckingDialog.3")); //$NON-NLS-1$
			return;
		}
		giftCards = new ArrayList<>();
		giftCards.addAll(tableModel.getRows());
		
		if(!existingCards.isEmpty()) {
			POSMessageDialog.showError(Messages.getString("GiftCardImportCheckingDialog.12"));
			return;
		}
		
		if (!giftCards.isEmpty()) {
			String displayMsg = "";
			int count = 1;
			// Long numbers are listed as "1. 12345678901234567" and so on, one per line. The loop
			// also forces active to false for cards whose table edits left the owner, activation
			// date or expiry date missing; this happens even when the long-number list then blocks
			// the import.
			for (GiftCard card : giftCards) {
				if (StringUtils.isNotBlank(card.getCardNumber()) && card.getCardNumber().length() > 16) {
					if(StringUtils.isNotBlank(displayMsg)) {
						displayMsg += " \n";
					}
					displayMsg += count + ". " + card.getCardNumber();
					count++;
				}
				if (StringUtils.isBlank(card.getOwnerName()) || card.getActivationDate() == null || card.getExpiryDate() == null) {
					card.setActive(false);
				}
				
			}
			if(StringUtils.isNotBlank(displayMsg)) {
				DetailsInfoDialog infoDialog = new DetailsInfoDialog(Messages.getString("GiftCardImportCheckingDialog.8"),displayMsg);
				infoDialog.open();
				return;
			}
		}
		setCanceled(false);
		dispose();
	}
	
	/**
	 * Rebuilds the list from scratch and stores the objects returned by the store, not the parsed
	 * rows.
	 */
	private void findExistingCards(List<GiftCard> readGiftCards) {
		existingCards = new ArrayList<GiftCard>();
		for(GiftCard giftCard : readGiftCards) {
			GiftCard card = GiftCardDAO.getInstance().findByCardNumber(giftCard.getCardNumber());
			if(card != null) {
				existingCards.add(card);
			}
		}
		
	}
	
    /**
     * Converts the painted view row to a model row and tests it with List.contains, so a match
     * depends on GiftCard equality between a parsed row and a stored card.
     */
    class DuplicateGiftCardHighlighter implements HighlightPredicate {

    	@Override
    	public boolean isHighlighted(Component renderer, ComponentAdapter adapter) {
    		int row = table.convertRowIndexToModel(adapter.row);
    		GiftCard giftCard = tableModel.getRow(row);
    		if(!existingCards.isEmpty() && existingCards.contains(giftCard)) {
    			return true;
    		}
    		return false;
    	} 
    }
	
	/**
	 * The column argument is a view index; because the columns are in model order, 5 to 8 map to
	 * issue, activation, deactivation and expiry dates. The picker's date becomes the cell value.
	 */
	class JDateChooserEditor extends DefaultCellEditor {

		DateTimePicker dateTimePicker;

		public JDateChooserEditor(JCheckBox checkBox) {
			super(checkBox);
		}

		@Override
		public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
			dateTimePicker = new DateTimePicker();
			GiftCard giftCard = tableModel.getRow(table.convertRowIndexToModel(row));
			if(column == 5) {
				dateTimePicker.setDate(giftCard.getIssueDate());
			}
			else if(column == 6) {
				dateTimePicker.setDate(giftCard.getActivationDate());
			}
			else if(column == 7) {
				dateTimePicker.setDate(giftCard.getDeActivationDate());
			}
			else if(column == 8) {
				dateTimePicker.setDate(giftCard.getExpiryDate());
			}
			return dateTimePicker;
		}

		@Override
		public Object getCellEditorValue() {
			return dateTimePicker.getDate();
		}

		@Override
		public boolean stopCellEditing() {
			return super.stopCellEditing();
		}

		@Override
		protected void fireEditingStopped() {
			super.fireEditingStopped();
		}
	}
	
	/**
	 * Reuses the combo box given to DefaultCellEditor. When the row's durationType is null the
	 * previous selection stays, so after editing a MONTH row, a row with no type opens showing
	 * MONTH.
	 */
	class JComboBoxEditor extends DefaultCellEditor {

		JComboBox comboBox;

		public JComboBoxEditor(JComboBox jComboBox) {
			super(jComboBox);
		}

		@Override
		public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
			GiftCard giftCard = tableModel.getRow(table.convertRowIndexToModel(row));
			comboBox = (JComboBox) getComponent();
			if(column == 12) {
				if(giftCard.getDurationType() != null) {
					comboBox.setSelectedItem(giftCard.getDurationType());
				}
			}
			return comboBox;
		}

		@Override
		public Object getCellEditorValue() {
			return comboBox.getSelectedItem();
		}

		@Override
		public boolean stopCellEditing() {
			return super.stopCellEditing();
		}

		@Override
		protected void fireEditingStopped() {
			super.fireEditingStopped();
		}
	}
	/**
	 * Column 9 loads the active flag and column 10 the disable flag. The checkbox state becomes
	 * the cell value.
	 */
	class JCheckBoxEditor extends DefaultCellEditor {

		JCheckBox checkBox;

		public JCheckBoxEditor(JCheckBox checkBox) {
			super(checkBox);
		}

		@Override
		public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
			GiftCard giftCard = tableModel.getRow(table.convertRowIndexToModel(row));
			checkBox = (JCheckBox) getComponent();
			if(column == 9) {
				checkBox.setSelected(giftCard.isActive());
			}
			else if(column == 10) {
				checkBox.setSelected(giftCard.isDisable());
			}
			return checkBox;
		}

		@Override
		public Object getCellEditorValue() {
			return checkBox.isSelected();
		}

		@Override
		public boolean stopCellEditing() {
			return super.stopCellEditing();
		}

		@Override
		protected void fireEditingStopped() {
			super.fireEditingStopped();
		}
	}
}
