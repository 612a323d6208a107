/*
 * Lets the current terminal choose a custom font for menu items and another for categories/groups,
 * each with a live preview. initComponents builds two rows of controls. Each row has an enable
 * checkbox, a font family combo, a size combo and a reset button, and the menu item row also has a
 * bold checkbox. Listeners re-render the preview whenever a selection changes, and the enable
 * checkbox enables or disables the row and shows or hides its preview. initialize copies the
 * Terminal's stored values into the controls and sets the initialized flag. save writes them back
 * to that Terminal and persists it, and does nothing until initialize has run.
 */
package com.telvelix.config.ui;

import com.telvelix.Messages;
import com.telvelix.model.Terminal;
import com.telvelix.model.dao.TerminalDAO;
import com.telvelix.model.util.DataProvider;
import com.telvelix.swing.ListComboBoxModel;
import com.telvelix.swing.POSTextField;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.TitledBorder;
import javax.swing.plaf.FontUIResource;

import net.miginfocom.swing.MigLayout;

public class FontsConfigurationView extends ConfigurationView {

	private JCheckBox menuItemFontEnableBox;
	private JCheckBox menuItemFontBoldBox;

	private JCheckBox categoryFontEnableBox;
	private JComboBox<Integer> menuItemFontSizeCombo;
	private JComboBox<String> menuItemFontNameCombo;

	private JComboBox<Integer> categoryFontSizeCombo;
	private JComboBox<String> categoryFontNameCombo;
	private JButton menuItemFontResetButton;
	private JButton categoryFontResetButton;

	private POSTextField menuItemPreviewField;
	private POSTextField categoryPreviewField;

	/**
	 * Set only by initialize, and save relies on the initialized flag so that it never touches
	 * this while it is still null.
	 */
	private Terminal terminal;

	public FontsConfigurationView() {
		initComponents();
	}

	private void initComponents() {
		setLayout(new BorderLayout());

		// hidemode 3 makes hidden components take no space, so hiding a preview field collapses
		// its whole row; the middle of the three columns takes the spare width.
		JPanel panel = new JPanel(new MigLayout("fillx,hidemode 3", "[][grow][]", ""));

		menuItemFontEnableBox = new JCheckBox(Messages.getString("FontsConfigurationView.2")); //$NON-NLS-1$
		// split 7 packs the checkbox and the next six components into one cell: name combo, size
		// label, size combo, bold label, bold box and reset button.
		panel.add(menuItemFontEnableBox, "split 7"); //$NON-NLS-1$

		GraphicsEnvironment g = GraphicsEnvironment.getLocalGraphicsEnvironment();
		String[] fontNames = g.getAvailableFontFamilyNames();

		menuItemFontNameCombo = new JComboBox<>();
		List<String> fonts = new ArrayList<>();

		// Family names are copied in the order the graphics environment returns them, so the combo
		// lists them in that order.
		for (int i = 0; i < fontNames.length; i++) {
			fonts.add(fontNames[i]);
		}
		panel.add(menuItemFontNameCombo);
		menuItemFontNameCombo.setModel(new ListComboBoxModel(fonts));

		JLabel label = new JLabel(Messages.getString("FontSize"));
		menuItemFontSizeCombo = new JComboBox<>();

		List<Integer> fontSizes = new ArrayList<>();

		// Menu item sizes run from 8 to 36 inclusive, 29 entries, boxed as Integer so that
		// selecting a stored Integer size matches an entry.
		for (int i = 8; i <= 36; i++) {
			fontSizes.add(i);
		}

		menuItemFontSizeCombo.setModel(new ListComboBoxModel(fontSizes));

		panel.add(label);
		panel.add(menuItemFontSizeCombo, ""); //$NON-NLS-1$

		JLabel label1 = new JLabel(Messages.getString("FontBold")); //$NON-NLS-1$
		menuItemFontBoldBox = new JCheckBox();
		panel.add(label1);
		panel.add(menuItemFontBoldBox);

		menuItemFontResetButton = new JButton(Messages.getString("FontsConfigurationView.1")); //$NON-NLS-1$
		panel.add(menuItemFontResetButton, "wrap");

		menuItemPreviewField = new POSTextField("A quick brown fox jumps over the lazy dog."); //$NON-NLS-1$
		menuItemPreviewField.setHorizontalAlignment(SwingConstants.CENTER);

		// span and wrap give the preview its own full-width row below the controls, indented by 20
		// pixels.
		panel.add(menuItemPreviewField, "gapleft 20, span, grow, wrap");

		// This is the starting preview font; any later change to the name, size or bold controls
		// replaces it.
		Font menuFont = DataProvider.get().getMenuFont();
		menuItemPreviewField.setFont(menuFont);

		TitledBorder border = new TitledBorder(Messages.getString("Preview"));
		border.setTitleJustification(TitledBorder.CENTER);
		border.setTitlePosition(TitledBorder.TOP);
		menuItemPreviewField.setBorder(border);
		menuItemPreviewField.setOpaque(false);

		categoryFontEnableBox = new JCheckBox("Custom category/group font. Name:");
		panel.add(categoryFontEnableBox, "split 6"); //$NON-NLS-1$

		GraphicsEnvironment g2 = GraphicsEnvironment.getLocalGraphicsEnvironment();
		String[] fontNames2 = g2.getAvailableFontFamilyNames();

		categoryFontNameCombo = new JComboBox<>();
		List<String> fonts2 = new ArrayList<>();

		for (int i = 0; i < fontNames2.length; i++) {
			fonts2.add(fontNames2[i]);
		}
		panel.add(categoryFontNameCombo);
		categoryFontNameCombo.setModel(new ListComboBoxModel(fonts2));

		JLabel lbSize2 = new JLabel(Messages.getString("FontSize"));
		categoryFontSizeCombo = new JComboBox<>();

		List<Integer> fontSizes2 = new ArrayList<>();

		// Category sizes stop at 24, a shorter range than the menu item sizes.
		for (int i = 8; i <= 24; i++) {
			fontSizes2.add(i);
		}

		categoryFontSizeCombo.setModel(new ListComboBoxModel(fontSizes2));

		panel.add(lbSize2);
		panel.add(categoryFontSizeCombo, ""); //$NON-NLS-1$

		categoryFontResetButton = new JButton(Messages.getString("FontsConfigurationView.1")); //$NON-NLS-1$
		panel.add(categoryFontResetButton, "wrap");

		categoryPreviewField = new POSTextField("A quick brown fox jumps over the lazy dog."); //$NON-NLS-1$
		categoryPreviewField.setHorizontalAlignment(SwingConstants.CENTER);

		panel.add(categoryPreviewField, "gapleft 20, span, grow, wrap");

		Font categoryFont = DataProvider.get().getCategoryOrGroupViewFont();
		categoryPreviewField.setFont(categoryFont);

		TitledBorder border2 = new TitledBorder(Messages.getString("Preview"));
		border2.setTitleJustification(TitledBorder.CENTER);
		border2.setTitlePosition(TitledBorder.TOP);
		categoryPreviewField.setBorder(border2);
		categoryPreviewField.setOpaque(false);

		// An ActionListener fires on user clicks but not on setSelected, which is why initialize
		// has to call updateMenuItemControls itself.
		menuItemFontEnableBox.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				updateMenuItemControls();
			}
		});

		menuItemFontNameCombo.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e) {
				updateMenuItemPreviewFont();
			}
		});

		menuItemFontSizeCombo.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e) {
				updateMenuItemPreviewFont();
			}
		});

		// Unlike the enable box's ActionListener, an ItemListener also fires on a programmatic
		// setSelected, so resetting bold refreshes the preview.
		menuItemFontBoldBox.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e) {
				updateMenuItemPreviewFont();
			}
		});

		menuItemFontResetButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				resetMenuItemFont();
			}
		});

		categoryFontEnableBox.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				updateCategoryControls();
			}
		});

		categoryFontNameCombo.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e) {
				updateCategoryPreviewFont();
			}
		});

		categoryFontSizeCombo.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e) {
				updateCategoryPreviewFont();
			}
		});

		categoryFontResetButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				resetCategoryFont();
			}

		});

		add(panel);
	}

	/**
	 * Builds the preview font from the three controls, for example family Arial, size 14 and bold
	 * checked giving new Font("Arial", Font.BOLD, 14). When no name or no size is selected, the
	 * preview keeps its previous font.
	 */
	private void updateMenuItemPreviewFont() {
		int style = Font.PLAIN;
		if (menuItemFontBoldBox.isSelected()) {
			style = Font.BOLD;
		}

		Integer size = (Integer) menuItemFontSizeCombo.getSelectedItem();
		String name = (String) menuItemFontNameCombo.getSelectedItem();

		if (name != null && size != null) {
			Font newFont = new Font(name, style, size.intValue());
			menuItemPreviewField.setFont(newFont);
		}

		// Revalidation is needed because a new font size changes the preview field's preferred
		// height and so the layout.
		revalidate();
		repaint();
	}

	/**
	 * Works like updateMenuItemPreviewFont, but the style is always plain.
	 */
	private void updateCategoryPreviewFont() {

		Integer size = (Integer) categoryFontSizeCombo.getSelectedItem();
		String name = (String) categoryFontNameCombo.getSelectedItem();

		if (name != null && size != null) {
			// The category font has no bold option.
			Font newFont = new Font(name, Font.PLAIN, size.intValue());
			categoryPreviewField.setFont(newFont);
		}

		revalidate();
		repaint();
	}

	/**
	 * The name, size, bold and reset controls all follow the checkbox state. When it is unchecked
	 * the preview is hidden, and hidemode 3 removes its row.
	 */
	private void updateMenuItemControls() {
		menuItemFontNameCombo.setEnabled(menuItemFontEnableBox.isSelected());
		menuItemFontSizeCombo.setEnabled(menuItemFontEnableBox.isSelected());
		menuItemFontBoldBox.setEnabled(menuItemFontEnableBox.isSelected());
		menuItemFontResetButton.setEnabled(menuItemFontEnableBox.isSelected());
		boolean menuVisible = menuItemFontEnableBox.isSelected();
		menuItemPreviewField.setVisible(menuVisible);
		
		revalidate();
		repaint();
	}

	/**
	 * Follows the same rule for the category row, which has no bold box.
	 */
	private void updateCategoryControls() {
		categoryFontNameCombo.setEnabled(categoryFontEnableBox.isSelected());
		categoryFontSizeCombo.setEnabled(categoryFontEnableBox.isSelected());
		categoryFontResetButton.setEnabled(categoryFontEnableBox.isSelected());
		boolean menuVisible = categoryFontEnableBox.isSelected();
		categoryPreviewField.setVisible(menuVisible);
		
		revalidate();
		repaint();
	}

	/**
	 * Selects the look and feel's Button.font name and size and clears bold; the item listeners on
	 * these controls then update the preview.
	 */
	private void resetMenuItemFont() {

		FontUIResource defaultFont = (FontUIResource) UIManager.get("Button.font"); //$NON-NLS-1$
		menuItemFontNameCombo.setSelectedItem(defaultFont.getFontName());
		// getSize is autoboxed to Integer so it can equal one of the size entries.
		menuItemFontSizeCombo.setSelectedItem(defaultFont.getSize());
		menuItemFontBoldBox.setSelected(false);

		revalidate();
		repaint();
	}

	private void resetCategoryFont() {

		// The category reset uses the same Button.font default as the menu item reset.
		FontUIResource defaultFont2 = (FontUIResource) UIManager.get("Button.font"); //$NON-NLS-1$
		categoryFontNameCombo.setSelectedItem(defaultFont2.getFontName());
		categoryFontSizeCombo.setSelectedItem(defaultFont2.getSize());

		revalidate();
		repaint();
	}

	@Override
	public boolean save() throws Exception {
		// Returning true before initialize has run lets the caller treat this view as saved
		// without writing anything.
		if (!isInitialized())
			return true;

		terminal.putEnableMenuItemFontNameAndSize(menuItemFontEnableBox.isSelected());
		terminal.putEnableMenuItemFontBold(menuItemFontBoldBox.isSelected());
		// Name, size and bold are stored even when the enable box is unchecked, so the values come
		// back if the option is turned on again.
		terminal.putMenuItemFontSize((Integer) menuItemFontSizeCombo.getSelectedItem());
		terminal.putMenuItemFontName((String) menuItemFontNameCombo.getSelectedItem());

		terminal.putEnableCategoryOrGroupFontNameAndSize(categoryFontEnableBox.isSelected());
		terminal.putCategoryOrGroupFontName((String) categoryFontNameCombo.getSelectedItem());
		terminal.putCategoryOrGroupFontSize((Integer) categoryFontSizeCombo.getSelectedItem());

		// All the properties are written to the Terminal first, then a single saveOrUpdate
		// persists them together.
		TerminalDAO.getInstance().saveOrUpdate(terminal);

		return true;
	}

	@Override
	public void initialize() throws Exception {
		// The terminal is refreshed before it is read, so the controls show the persisted values
		// rather than a cached copy.
		DataProvider.get().refreshCurrentTerminal();
		terminal = DataProvider.get().getCurrentTerminal();

		menuItemFontEnableBox.setSelected(terminal.isEnableMenuItemFontNameAndSize());
		menuItemFontBoldBox.setSelected(terminal.isEnableMenuItemFontBold());
		menuItemFontSizeCombo.setSelectedItem(terminal.getMenuItemFontSize());
		menuItemFontNameCombo.setSelectedItem(terminal.getMenuItemFontName());

		// This has to come after setSelected on the enable box, because setSelected fires no
		// action event and the controls would otherwise keep their old enabled and visible state.
		updateMenuItemControls();

		categoryFontEnableBox.setSelected(terminal.isEnableCategoryOrGroupFontNameAndSize());
		categoryFontNameCombo.setSelectedItem(terminal.getCategoryOrGroupFontName());
		categoryFontSizeCombo.setSelectedItem(terminal.getCategoryOrGroupFontSize());

		updateCategoryControls();

		// save checks this flag before writing.
		setInitialized(true);
	}

	@Override
	public String getName() {
		return Messages.getString("FontsConfigurationView.0"); //$NON-NLS-1$
	}

}
