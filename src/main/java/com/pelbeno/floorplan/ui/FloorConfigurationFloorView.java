/*
 * Provides an editor panel for laying out one shop floor. The user can resize the floor canvas by
 * dragging its right or bottom edge, place tables by clicking empty space, move tables by
 * dragging, set a background image or color, and edit the floor name, sort order and the
 * store-wide table button size and font. Every visual change is made on the in-memory floor, and
 * refreshFloorView rebuilds the canvas from it. A saveRequired flag, mirrored by the save button,
 * tracks pending edits until doSave persists the floor and the store. Templates keep per-table
 * positions as "x,y" strings keyed by table id. setFloor must supply a floor before the placement,
 * image and template actions do anything.
 */
package com.pelbeno.floorplan.ui;

import com.telvelix.IconFactory;
import com.telvelix.POSConstants;
import com.telvelix.PosException;
import com.telvelix.PosLog;
import com.telvelix.model.ImageResource;
import com.telvelix.model.ShopFloor;
import com.telvelix.model.ShopFloorTemplate;
import com.telvelix.model.ShopTable;
import com.telvelix.model.Store;
import com.telvelix.model.TableStatus;
import com.telvelix.model.dao.ImageResourceDAO;
import com.telvelix.model.dao.ShopFloorDAO;
import com.telvelix.model.dao.ShopFloorTemplateDAO;
import com.telvelix.model.dao.ShopTableDAO;
import com.telvelix.model.dao.StoreDAO;
import com.telvelix.model.util.DataProvider;
import com.telvelix.swing.ImageComponent;
import com.telvelix.swing.IntegerTextField;
import com.telvelix.swing.PosButton;
import com.telvelix.swing.PosUIManager;
import com.telvelix.swing.TransparentPanel;
import com.telvelix.table.ShopTableForm;
import com.telvelix.ui.RefreshableView;
import com.telvelix.ui.dialog.BeanEditorDialog;
import com.telvelix.ui.dialog.POSMessageDialog;
import com.telvelix.ui.forms.ShopTableSelectionDialog;
import com.telvelix.util.POSUtil;
import com.pelbeno.floorplan.Messages;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionAdapter;
import java.awt.event.MouseMotionListener;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.imageio.ImageIO;
import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;

import net.miginfocom.swing.MigLayout;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang.StringUtils;
import org.hibernate.StaleStateException;

/**
 * Implements RefreshableView, so refresh() can reload the current floor from the database and
 * redraw it.
 */
public class FloorConfigurationFloorView extends JPanel implements RefreshableView {
	
	/**
	 * Floor being edited; it is null until setFloor is called, and most handlers return early
	 * while it is null.
	 */
	private ShopFloor floor;
	
	private JTextField nameField = new JTextField(15);

	/**
	 * Canvas for the floor. Its preferred size is the floor size, and it holds one TableButton per
	 * table at the table's x/y. When the floor has an image, it also holds an ImageComponent kept
	 * at the back.
	 */
	private JLayeredPane floorPane = new JLayeredPane();

	private POSFileChooser fileChooser = new POSFileChooser();

	private JPanel buttonPanel;

	/**
	 * List owned by the caller; it is only repainted after a save so that a changed floor name
	 * shows there.
	 */
	private JList<ShopFloor> floorList;

	/**
	 * These fields edit store-wide settings, not per-floor ones: applyFieldValues writes them to
	 * the Store, and doSave persists the Store together with the floor.
	 */
	private IntegerTextField tableBtnWidthField;
	private IntegerTextField tableBtnHeightField;

	private IntegerTextField fontSizeField;

	private IntegerTextField sortOrderField = new IntegerTextField(4);

	/**
	 * Supplied by setFloorTemplate. doSaveFloorAsTemplate casts its model to DefaultListModel, so
	 * it must be set with such a model before the template button is used.
	 */
	private JList<ShopFloorTemplate> templateList;

	/**
	 * Dirty flag. setSaveRequired keeps saveButton's enabled state in step with it, and a few
	 * methods write both directly.
	 */
	private boolean saveRequired = false;

	private JButton saveButton;

	private JButton refreshButton;

	/**
	 * Currently selected template; doSaveFloorTemplate writes table positions into it when the
	 * user agrees to save before switching templates.
	 */
	private ShopFloorTemplate floorTemplate;

	private JButton selectImageButton;

	private JButton removeButton;

	private JButton saveTemplateButton;
	private PosButton backgroundColorButton;

	/**
	 * Set by a press near the canvas's right or bottom edge and cleared on release; while it is
	 * set, mouse drags resize the canvas.
	 */
	protected boolean drag;
	/**
	 * Last pointer position during a resize drag; each drag event grows the canvas by the delta
	 * from this point and then moves the point forward.
	 */
	protected Point dragLocation;
	private JScrollPane scrollPane;

	protected Point origin;
	
	/**
	 * Tables belonging to no floor, reloaded from ShopTableDAO in setFloor and after idle-table
	 * removal. handleFloorClick offers them for placement and removes the chosen one, and
	 * removeTableFromFloor adds a removed table back.
	 */
	private List<ShopTable> unassignedTables;

	/**
	 * Result of the last applyFieldValues call; doSave does not persist anything while it is
	 * false.
	 */
	private boolean fieldValuesValid = true;

	/**
	 * saveButton is created only by initButtons, so its enabled state can be set only after that
	 * call.
	 */
	public FloorConfigurationFloorView(JList<ShopFloor> floorList) {
		buttonPanel = new JPanel();
		this.floorList = floorList;

		setLayout(new BorderLayout(5, 5));
		setBorder(BorderFactory.createTitledBorder(Messages.getString("FloorView.0"))); //$NON-NLS-1$

		initToolbar();
		
		setupFloorPane();

		initButtons();
		
		saveButton.setEnabled(saveRequired);

	}

	/**
	 * Wires the canvas's mouse handling and wraps the canvas in a plain panel inside a scroll
	 * pane. The canvas therefore keeps its preferred size and scrolls when it is larger than the
	 * view.
	 */
	private void setupFloorPane() {
		floorPane.addMouseListener(new MouseAdapter() {

			@Override
			public void mouseClicked(MouseEvent e) {
				handleFloorClick(e);
			}

			@Override
			public void mousePressed(MouseEvent e) {
				dragLocation = e.getPoint();
				origin = e.getPoint();

				Dimension d = floorPane.getPreferredSize();

				// a press within 5 pixels of the right or bottom edge starts resizing the floor
				if (d.height - 5 <= dragLocation.y && d.width - 5 <= dragLocation.x) {
					// All three branches set the same flag. Which edge is being dragged is decided
					// later in mouseDragged, from the press position and the cursor shape.
					drag = true;

				} else if (d.height - 5 <= dragLocation.y) {
					drag = true;

				} else if (d.width - 5 <= dragLocation.x) {
					drag = true;
				}
			}

			// Ends any resize. When there are unsaved changes, it copies the canvas size into the
			// floor and pulls back any table that now extends past the right or bottom edge.
			@Override
			public void mouseReleased(MouseEvent e) {
				setCursor(Cursor.getDefaultCursor());
				drag = false;

				if (saveRequired) {
					Store store = DataProvider.get().getStore();
					int tableBtnWidth = store.getTableBtnWidth();
					int tableBtnHeight = store.getTableBtnHeight();

					int width = (int) (floorPane.getPreferredSize().getWidth());
					int height = (int) (floorPane.getPreferredSize().getHeight());

					floor.setWidth(width);
					floor.setHeight(height);

					boolean tableMoved = false;

					if (floor.getTables() != null) {
						for (ShopTable table : floor.getTables()) {
							// A zero table width or height falls back to the store-wide button
							// width or height for the overhang check.
							Integer tw = table.getWidth();
							if (tw.intValue() == 0) {
								tw = Integer.valueOf(tableBtnWidth);
							}

							Integer th = table.getHeight();
							if (th.intValue() == 0) {
								th = Integer.valueOf(tableBtnHeight);
							}

							Integer x = table.getX();
							// Example: canvas width 600 and a table of width 80 at x 540. Since
							// 540 + 80 > 600, x becomes 600 - 80 - 10 = 510, which leaves a 10
							// pixel margin.
							if (x + tw.intValue() > width) {
								table.setX(width - tw.intValue() - 10);

								if (!tableMoved) {
									tableMoved = true;
								}
							}

							Integer y = table.getY();
							if (y + th.intValue() > height) {
								table.setY(height - th.intValue() - 10);

								if (!tableMoved) {
									tableMoved = true;
								}
							}
						}
					}

					saveButton.setEnabled(saveRequired);

					// Buttons are rebuilt only when a table was moved, because their bounds still
					// hold the old coordinates.
					if (tableMoved) {
						try {
							refreshFloorView();
						} catch (Exception e1) {
							POSMessageDialog.showError(POSUtil.getFocusedWindow(), e1.getMessage());
						}
					}
				}

				// Stretches the background image over the floor's stored size after every release.
				updateImageBounds();
			}
		});
		floorPane.setBorder(BorderFactory.createLineBorder(Color.gray));

		floorPane.addMouseMotionListener(new MouseMotionAdapter() {
			// Shows a resize cursor when the pointer is within 5 pixels of the right edge, the
			// bottom edge or the corner. mouseDragged later reads this cursor type to pick which
			// dimension to change.
			public void mouseMoved(MouseEvent e) {
				if (!drag) {
					Point p = e.getPoint();
					Dimension d = floorPane.getPreferredSize();

					if (d.height - 5 <= p.y && d.width - 5 <= p.x) {
						setCursor(Cursor.getPredefinedCursor(Cursor.SE_RESIZE_CURSOR));

					} else if (d.height - 5 <= p.y) {
						setCursor(Cursor.getPredefinedCursor(Cursor.S_RESIZE_CURSOR));

					} else if (d.width - 5 <= p.x) {
						setCursor(Cursor.getPredefinedCursor(Cursor.E_RESIZE_CURSOR));

					} else {
						setCursor(Cursor.getDefaultCursor());

					}
				} else {
					setCursor(Cursor.getDefaultCursor());
				}
			}

			public void mouseDragged(MouseEvent e) {
				if (drag) {
					Dimension d = floorPane.getPreferredSize();

					// Corner resize applies when the last drag point lies within 10 pixels of both
					// edges, and both dimensions grow by the pointer delta. Example: size 800x600,
					// last point (795, 598), new point (805, 610) gives 810x612, and the scroll
					// bars advance by 10 and 12.
					if (dragLocation.getX() > (d.getWidth() - 10) && (dragLocation.getY() > d.getHeight() - 10)) {
						floorPane.setPreferredSize(new Dimension(
								(int) (d.getWidth() + (e.getPoint().getX() - dragLocation.getX())),
								(int) (d.getHeight() + (e.getPoint().getY() - dragLocation.getY()))));
						saveRequired = true;

						int translationX = (int) (e.getPoint().getX() - dragLocation.getX());
						int translationY = (int) (e.getPoint().getY() - dragLocation.getY());

						int currentHorizontalScrollValue = scrollPane.getHorizontalScrollBar().getValue();
						scrollPane.getHorizontalScrollBar().setValue(currentHorizontalScrollValue + translationX);

						int currentVerticalScrollValue = scrollPane.getVerticalScrollBar().getValue();
						scrollPane.getVerticalScrollBar().setValue(currentVerticalScrollValue + translationY);

					} else if (getCursor().getType() == Cursor.E_RESIZE_CURSOR) {
						int translationX = (int) (d.getWidth() + (e.getPoint().getX() - dragLocation.getX()));
						floorPane.setPreferredSize(new Dimension(translationX, (int) d.getHeight()));
						saveRequired = true;

						translationX = (int) (e.getPoint().getX() - dragLocation.getX());

						int currentHorizontalScrollValue = scrollPane.getHorizontalScrollBar().getValue();
						scrollPane.getHorizontalScrollBar().setValue(currentHorizontalScrollValue + translationX);

					} else if (getCursor().getType() == Cursor.S_RESIZE_CURSOR) {
						int translationY = (int) (d.getHeight() + (e.getPoint().getY() - dragLocation.getY()));
						floorPane.setPreferredSize(new Dimension((int) d.getWidth(), translationY));
						saveRequired = true;

						translationY = (int) (e.getPoint().getY() - dragLocation.getY());

						int currentVerticalScrollValue = scrollPane.getVerticalScrollBar().getValue();
						scrollPane.getVerticalScrollBar().setValue(currentVerticalScrollValue + translationY);
					}

					// Advancing the reference point makes each event apply only its own delta.
					// Without it, the size would grow by the whole distance from the press on
					// every event.
					dragLocation = e.getPoint();

					floorPane.revalidate();
					floorPane.repaint();
				}

				// Resets the image bounds to the floor's stored size, which changes only on
				// release.
				updateImageBounds();
			}
		});

		JPanel centerPane = new JPanel();
		floorPane.setAutoscrolls(true);
		centerPane.add(floorPane);

		centerPane.setAutoscrolls(true);

		scrollPane = new JScrollPane(centerPane);
		add(scrollPane);

		// Moving the pointer off the canvas onto the surrounding panel clears the resize cursor
		// and the drag flag.
		centerPane.addMouseMotionListener(new MouseMotionListener() {

			@Override
			public void mouseMoved(MouseEvent e) {
				setCursor(Cursor.getDefaultCursor());
				drag = false;
			}

			@Override
			public void mouseDragged(MouseEvent e) {
			}
		});
	}

	/**
	 * Creates the name, sort order, table size and font fields, and fills the size and font fields
	 * from the store. Every field applies all values both on Enter and when it loses focus. Also
	 * adds the background color button.
	 */
	private void initToolbar() {
		tableBtnWidthField = new IntegerTextField(3);
		tableBtnHeightField = new IntegerTextField(3);
		fontSizeField = new IntegerTextField(3);

		fontSizeField.addFocusListener(createFocusListener());
		tableBtnHeightField.addFocusListener(createFocusListener());
		tableBtnWidthField.addFocusListener(createFocusListener());
		nameField.addFocusListener(createFocusListener());
		sortOrderField.addFocusListener(createFocusListener());

		tableBtnWidthField.addActionListener(createSaveAction());
		tableBtnHeightField.addActionListener(createSaveAction());
		fontSizeField.addActionListener(createSaveAction());
		nameField.addActionListener(createSaveAction());
		sortOrderField.addActionListener(createSaveAction());

		Store store = DataProvider.get().getStore();
		tableBtnWidthField.setText(String.valueOf(store.getTableBtnWidth()));
		tableBtnHeightField.setText(String.valueOf(store.getTableBtnHeight()));
		fontSizeField.setText(String.valueOf(store.getTablePrimaryFontSize()));

		// Paints a thin strip in the button's background color near its bottom edge, so the button
		// shows the floor's current background color.
		backgroundColorButton = new PosButton() {
			@Override
			protected void paintComponent(Graphics g) {
				super.paintComponent(g);
				g.setColor(getBackground());
				g.fillRect(getWidth() / 2 - 10, getHeight() - 5, getWidth() - 10, 2);
			}
		};
		backgroundColorButton.setToolTipText(Messages.getString("FloorConfigurationFloorView.0")); //$NON-NLS-1$
		Border lineBorder = BorderFactory.createLineBorder(Color.LIGHT_GRAY);
		backgroundColorButton.setBorder(lineBorder);
		backgroundColorButton.setIcon(IconFactory.getIcon("/ui_icons/", "bg_color_icon.png")); //$NON-NLS-1$ //$NON-NLS-2$
		backgroundColorButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				// Cancelling the chooser returns null and leaves the floor unchanged.
				Color newBackColor = JColorChooser.showDialog(POSUtil.getBackOfficeWindow(),
						Messages.getString("FloorConfigurationFloorView.1"), Color.WHITE); //$NON-NLS-1$

				if (newBackColor == null) {
					return;
				}

				// This only marks the floor dirty; the color reaches the database with the next
				// save.
				floor.setBackgroundColor(newBackColor);
				updateBackgroud(newBackColor);

				setSaveRequired(true);

			}
		});

		JPanel p = new JPanel(new MigLayout("", "", "")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

		// Fixed size of 23 by 30 pixels for the color button.
		String small = "h 23!, w 30!"; //$NON-NLS-1$

		p.add(new JLabel(Messages.getString("FloorView.1"))); //$NON-NLS-1$
		p.add(nameField, "growx"); //$NON-NLS-1$

		p.add(new JLabel(Messages.getString("FloorConfigurationFloorView.2"))); //$NON-NLS-1$
		p.add(sortOrderField, "width 50!"); //$NON-NLS-1$

		p.add(new JLabel(Messages.getString("FloorView.4"))); //$NON-NLS-1$
		p.add(tableBtnWidthField, "width 50!"); //$NON-NLS-1$
		p.add(new JLabel(Messages.getString("FloorView.5"))); //$NON-NLS-1$
		p.add(tableBtnHeightField, "width 50!"); //$NON-NLS-1$
		p.add(new JLabel(Messages.getString("FloorView.6"))); //$NON-NLS-1$
		p.add(fontSizeField, "width 50!"); //$NON-NLS-1$

		p.add(new JSeparator(SwingConstants.VERTICAL), "height 21!"); //$NON-NLS-1$
		p.add(backgroundColorButton, small);

		add(p, BorderLayout.NORTH);
	}

	private boolean hasBackgroundColor() {
		return floor.getBackgroundColor() != null;
	}

	/**
	 * Applies the color to both the canvas and the toolbar button's indicator strip.
	 */
	protected void updateBackgroud(Color color) {
		floorPane.setBackground(color);

		backgroundColorButton.setBackground(color);
	}

	/**
	 * Stores each table's position in the current template, keyed by table id, then persists the
	 * template. Example: table id 7 at (120, 45) is stored under key "7" as "120,45".
	 * applyTemplate reads the same format back. Does nothing when no template is selected.
	 */
	protected void doSaveFloorTemplate() {
		if (floorTemplate == null) {
			return;
		}

		if (floor.getTables() != null) {
			for (ShopTable table : floor.getTables()) {
				floorTemplate.addProperty(String.valueOf(table.getId()), table.getX() + "," + table.getY()); //$NON-NLS-1$
			}
		}

		ShopFloorTemplateDAO.getInstance().saveOrUpdate(floorTemplate);
	}

	/**
	 * Applies the toolbar fields first; if any field is invalid, an error has already been shown
	 * and nothing is saved. Otherwise it persists the floor and the store-wide table settings,
	 * then reloads the store so other views read the new values.
	 */
	protected void doSave() {
		try {
			applyFieldValues();
			if (!fieldValuesValid) {
				return;
			}

			ShopFloorDAO.getInstance().saveOrUpdate(floor);

			DataProvider dataProvider = DataProvider.get();
			Store store = dataProvider.getStore();
			StoreDAO.getInstance().update(store);
			dataProvider.refreshStore();

			POSMessageDialog.showMessage(POSUtil.getFocusedWindow(),
					Messages.getString("FloorConfigurationFloorView.16")); //$NON-NLS-1$

		} catch (StaleStateException e2) {
			POSMessageDialog.showMessageDialogWithReloadButton(POSUtil.getFocusedWindow(), this);
		} catch (Exception e2) {
			POSMessageDialog.showError(POSUtil.getFocusedWindow(), e2.getMessage(), e2);
		}
	}

	/**
	 * Builds the bottom bar. The image, remove and template buttons start disabled, and
	 * refreshFloorView enables them once a non-null floor is set; the clear-image button is always
	 * enabled.
	 */
	private void initButtons() {
		refreshButton = new JButton(Messages.getString("FloorConfigurationFloorView.17")); //$NON-NLS-1$
		refreshButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				try {
					refresh();
				} catch (Exception e2) {
					POSMessageDialog.showError(POSUtil.getFocusedWindow(), e2.getMessage());
				}
			}
		});
		buttonPanel.add(refreshButton);

		saveButton = new JButton(Messages.getString("FloorConfigurationFloorView.18")); //$NON-NLS-1$
		saveButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				saveChanges();
			}
		});
		buttonPanel.add(saveButton);
		
		selectImageButton = new JButton(Messages.getString("FloorView.9")); //$NON-NLS-1$
		selectImageButton.setEnabled(false);
		selectImageButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				try {
					selectImageFromFile();
				} catch (Exception e2) {
					POSMessageDialog.showError(POSUtil.getFocusedWindow(), e2.getMessage());
				}
			}
		});
		buttonPanel.add(selectImageButton);

		JButton clearImageButton = new JButton(Messages.getString("FloorConfigurationFloorView.20")); //$NON-NLS-1$
		clearImageButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				try {
					clearFloorImage();
				} catch (Exception e2) {
					POSMessageDialog.showError(POSUtil.getFocusedWindow(), e2.getMessage());
				}
			}
		});
		buttonPanel.add(clearImageButton);

		
		removeButton = new JButton(Messages.getString("FloorView.13")); //$NON-NLS-1$
		removeButton.setEnabled(false);
		removeButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				try {
					removeIdleTables();
					// Reloads the unassigned list from the database after the removal attempt.
					unassignedTables = ShopTableDAO.getInstance().getAllUnassigned();
				} catch (Exception e2) {
					POSMessageDialog.showError(POSUtil.getFocusedWindow(), e2.getMessage());
				}
			}
		});
		buttonPanel.add(removeButton);

		
		JPanel bottomPanel = new JPanel(new BorderLayout(5, 5));
		bottomPanel.add(new JSeparator(SwingConstants.HORIZONTAL), BorderLayout.NORTH);
		bottomPanel.add(buttonPanel);

		saveTemplateButton = new JButton(Messages.getString("FloorConfigurationFloorView.22")); //$NON-NLS-1$
		saveTemplateButton.setEnabled(false);
		saveTemplateButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				try {
					doSaveFloorAsTemplate();
				} catch (Exception e2) {
					POSMessageDialog.showError(POSUtil.getFocusedWindow(), e2.getMessage());
				}
			}
		});
		bottomPanel.add(saveTemplateButton, BorderLayout.WEST);
		add(bottomPanel, BorderLayout.SOUTH);
		
	}

	/**
	 * Asks for a template name until it is non-empty or the dialog is cancelled, and rejects names
	 * longer than 30 characters. It then adds a new template for this floor to the template list
	 * and saves it together with the floor.
	 */
	protected void doSaveFloorAsTemplate() {
		String templateName = null;
		boolean isDupName = false;
		do {
			templateName = JOptionPane.showInputDialog(POSUtil.getBackOfficeWindow(),
					Messages.getString("FloorConfigurationFloorView.23")); //$NON-NLS-1$

			// An empty entry repeats the prompt; null means the dialog was cancelled, and the
			// check below ends the method.
			if (templateName != null && templateName.equals("")) { //$NON-NLS-1$
				POSMessageDialog.showMessage(POSUtil.getBackOfficeWindow(),
						Messages.getString("FloorConfigurationFloorView.25")); //$NON-NLS-1$
				isDupName = true;
			} else {
				isDupName = false;
			}
		} while (isDupName);

		if (templateName == null) {
			return;
		}

		if (templateName.length() > 30) {
			POSMessageDialog.showError(POSUtil.getBackOfficeWindow(),
					Messages.getString("FloorConfigurationFloorView.26")); //$NON-NLS-1$
			return;
		}
		ShopFloorTemplate floorTemplate = new ShopFloorTemplate();
		floorTemplate.setName(templateName);
		floorTemplate.setFloor(floor);
		DefaultListModel listModel = (DefaultListModel) templateList.getModel();

		List<ShopFloorTemplate> templates = new ArrayList<>();
		Set<ShopTable> tables = floor.getTables();

		// For the first template, positions are copied from the floor's tables and the template is
		// marked as the default.
		if (listModel.getSize() == 0) {
			if (tables != null) {
				for (ShopTable table : tables) {
					floorTemplate.addProperty(String.valueOf(table.getId()), table.getX() + "," + table.getY()); //$NON-NLS-1$
				}
			}
			listModel.addElement(floorTemplate);
			templates.add(floorTemplate);

			floorTemplate.setDefaultFloor(true);
			ShopFloorDAO.getInstance().saveOrUpdate(floor);

			ShopFloorTemplateDAO.getInstance().saveOrUpdateTemplates(templates);
			templateList.setSelectedValue(floorTemplate, true);

			return;
		}
		listModel.addElement(floorTemplate);
		templates.add(floorTemplate);

		if (listModel.size() <= 1) {
			floorTemplate.setDefaultFloor(true);
		}
		// With unsaved edits, the user chooses whether the name in the name field is copied to the
		// floor. Either way the dirty flag is cleared and the floor is saved below.
		if (isSaveRequired()) {
			int option = JOptionPane.showConfirmDialog(POSUtil.getBackOfficeWindow(),
					Messages.getString("FloorConfigurationFloorView.28"), null, JOptionPane.YES_NO_OPTION); //$NON-NLS-1$
			if (option == JOptionPane.YES_OPTION) {
				floor.setName(nameField.getText());
				setSaveRequired(false);

			} else {
				setSaveRequired(false);
			}
		}
		ShopFloorDAO.getInstance().saveOrUpdate(floor);

		ShopFloorTemplateDAO.getInstance().saveOrUpdateTemplates(templates);
		templateList.setSelectedValue(floorTemplate, true);
	}

	/**
	 * Rebuilds the canvas from the floor: it clears the canvas, sizes it to the floor, and adds
	 * the image and background. It then adds one button per table at the table's stored position,
	 * using the store's scaled button size and font. The floor-dependent buttons are enabled for
	 * any non-null floor, but nothing is drawn for a floor without an id.
	 */
	private void refreshFloorView() throws Exception {
		floorPane.removeAll();

		saveTemplateButton.setEnabled(floor != null);
		selectImageButton.setEnabled(floor != null);
		removeButton.setEnabled(floor != null);

		if (floor == null || floor.getId() == null) {
			return;
		}

		ImageIcon image = floor.getImage();

		ImageComponent ic = null;

		Dimension size = floor.getFloorSize();
		floorPane.setPreferredSize(size);
		floorPane.setOpaque(true);
		// The image component covers the whole floor; the background color still applies behind
		// it, and it is white when the floor has none.
		if (image != null) {
			ic = new ImageComponent();
			floorPane.add(ic);
			ic.setImage(image.getImage());
			ic.setBounds(0, 0, (int) size.getWidth(), (int) size.getHeight());

			if (hasBackgroundColor()) {
				updateBackgroud(floor.getBackgroundColor());
			} else {
				floorPane.setBackground(Color.WHITE);
			}
		} else if (hasBackgroundColor()) {
			updateBackgroud(floor.getBackgroundColor());
		} else {
			floorPane.setBackground(Color.WHITE);
		}

		Set<ShopTable> tables = floor.getTables();

		Store store = DataProvider.get().getStore();
		int primaryFontSize = PosUIManager.getSize(store.getTablePrimaryFontSize());
		int btnHeight = PosUIManager.getSize(store.getTableBtnHeight());
		int btnWidth = PosUIManager.getSize(store.getTableBtnWidth());

		if (tables != null) {
			for (ShopTable table : tables) {
				TableButton btn = new TableButton(table);
				// Every button uses the store-wide size, not the table's own width and height.
				btn.setFont(new Font(getFont().getName(), getFont().getStyle(), primaryFontSize));

				btn.setBounds(table.getX(), table.getY(), btnWidth, btnHeight);
				floorPane.add(btn);
			}
		}

		// Moving the image to the back keeps it behind the table buttons, which were added after
		// it.
		if (ic != null) {
			floorPane.moveToBack(ic);
		}
		floorPane.revalidate();
		floorPane.repaint();
	}

	public ShopFloor getFloor() {
		return floor;
	}

	/**
	 * Before switching, offers to save the previous floor's pending edits or discards the flag. It
	 * then loads the new floor's tables and the unassigned tables, fills the name and sort order
	 * fields, and redraws. When the floor is null, the name field is cleared.
	 */
	public void setFloor(ShopFloor floor) {
		if (saveRequired) {
			if (POSMessageDialog.showYesNoQuestionDialog(POSUtil.getBackOfficeWindow(),
					Messages.getString("FloorConfigurationFloorView.29") + this.floor.getName(), //$NON-NLS-1$
					Messages.getString("FloorConfigurationFloorView.42")) == JOptionPane.YES_OPTION) { //$NON-NLS-1$
				applyFieldValues();
				doSave();
				saveRequired = false;
				saveButton.setEnabled(false);
			} else {
				saveRequired = false;
				saveButton.setEnabled(false);
			}
		}
		this.floor = floor;
		ShopFloorDAO.getInstance().initializeTables(floor);
		unassignedTables = ShopTableDAO.getInstance().getAllUnassigned();
		
		try {
			if (floor != null) {
				sortOrderField.setText(String.valueOf(floor.getSortOrder()));
				nameField.setText(floor.getName());
			}
			if (floor == null) {
				nameField.setText(""); //$NON-NLS-1$
			}
			refreshFloorView();

		} catch (Exception ex) {
			JOptionPane.showMessageDialog(POSUtil.getFocusedWindow(), ex.getMessage());
		}
	}

	/**
	 * Keeps the save button enabled exactly while the flag says there are unsaved changes.
	 */
	public void setSaveRequired(boolean saveRequired) {
		this.saveRequired = saveRequired;
		saveButton.setEnabled(saveRequired);
	}

	public boolean isSaveRequired() {
		return saveRequired;
	}

	/**
	 * Reads the chosen image and stores it as a floor plan ImageResource. It links the resource to
	 * the floor, saves the floor at once and redraws. Large files are scaled only after the user
	 * agrees; declining aborts with an error message.
	 */
	public void selectImageFromFile() {
		int option = fileChooser.showOpenDialog(POSUtil.getBackOfficeWindow());
		if (option != JFileChooser.APPROVE_OPTION) {
			return;
		}

		File imageFile = fileChooser.getSelectedFile();
		// Remembers the chosen file's location so the next dialog opens there.
		fileChooser.setCurrentDirectory(imageFile);

		try {
			byte[] imageBytes = FileUtils.readFileToByteArray(imageFile);
			ImageResource imageResource = new ImageResource();
			imageResource.setImageCategory(ImageResource.IMAGE_CATEGORY.FLOORPLAN);
			File file = null;

			// images larger than 500 KB are scaled down to 1024x768 after confirmation
			if (imageBytes.length / 1024 > 500) {
				int confirmResult = POSMessageDialog.showYesNoQuestionDialog(POSUtil.getFocusedWindow(),
						Messages.getString("FloorConfigurationFloorView.31"), //$NON-NLS-1$
						Messages.getString("FloorConfigurationFloorView.42")); //$NON-NLS-1$

				// Declining throws, the outer catch shows the error, and nothing is saved.
				if (confirmResult != JOptionPane.OK_OPTION) {
					throw new PosException(Messages.getString("FloorConfigurationFloorView.33")); //$NON-NLS-1$
				}
				BufferedImage image = ImageIO.read(imageFile);
				// Scaling ignores the aspect ratio, so every large image becomes exactly 1024 by
				// 768; a 2000x1000 image is stretched vertically.
				Image scaledImage = image.getScaledInstance(1024, 768, Image.SCALE_SMOOTH);
				BufferedImage scaledBufferedImage = new BufferedImage(scaledImage.getWidth(null), scaledImage.getHeight(null),
						BufferedImage.TYPE_INT_ARGB);

				Graphics2D bGr = scaledBufferedImage.createGraphics();
				bGr.drawImage(scaledImage, 0, 0, null);
				bGr.dispose();

				// The scaled image is written as PNG and read back to obtain its bytes.
				file = new File("saved.png"); //$NON-NLS-1$

				try {
					ImageIO.write(scaledBufferedImage, "png", file); //$NON-NLS-1$

					imageBytes = FileUtils.readFileToByteArray(file);

					imageResource.setImageBytes(imageBytes);
				} catch (IOException e) {
					POSMessageDialog.showError(POSUtil.getFocusedWindow(), e.getMessage());
				}
			} else {
				imageResource.setImageBytes(imageBytes);
			}

			// The resource is saved first so it has an id to link to the floor.
			ImageResourceDAO.getInstance().save(imageResource);
			floor.setImageId(imageResource.getId());
			ShopFloorDAO.getInstance().saveOrUpdate(floor);

			refreshFloorView();

		} catch (Exception e) {
			POSMessageDialog.showError(POSUtil.getBackOfficeWindow(), e.getMessage(), e);
		}
	}

	/**
	 * Validates the fields in order and stops at the first failure with an error: the name, then a
	 * width and height of at least 40, then a font size of at least 12. The three store settings
	 * are updated and the canvas is redrawn only if every check passes. Name and sort order are
	 * written to the floor before the numeric checks, so they stay even when a later check fails.
	 */
	private void applyFieldValues() {
		fieldValuesValid = false;
		String name = nameField.getText();
		// An empty name returns before anything else is applied, and doSave then does not
		// persist the floor.
		if (StringUtils.isEmpty(name)) {
			POSMessageDialog.showError(SwingUtilities.windowForComponent(this), Messages.getString("FloorView.16")); //$NON-NLS-1$
			return;
		}
		floor.setName(name);

		floor.setSortOrder(sortOrderField.getInteger());

		// An empty or non-numeric field makes parseInt throw, which leaves fieldValuesValid false.
		int w = Integer.parseInt(tableBtnWidthField.getText());
		if (w < 40) {
			POSMessageDialog.showError(POSUtil.getFocusedWindow(), Messages.getString("FloorConfigurationFloorView.36")); //$NON-NLS-1$
			return;
		}
		int h = Integer.parseInt(tableBtnHeightField.getText());
		if (h < 40) {
			POSMessageDialog.showError(POSUtil.getFocusedWindow(), Messages.getString("FloorConfigurationFloorView.37")); //$NON-NLS-1$
			return;
		}
		int fontSize = Integer.parseInt(fontSizeField.getText());
		if (fontSize < 12) {
			POSMessageDialog.showError(POSUtil.getFocusedWindow(), Messages.getString("FloorConfigurationFloorView.38")); //$NON-NLS-1$
			return;
		}

		Store store = DataProvider.get().getStore();

		store.setTablePrimaryFontSize(fontSize);
		store.setTableBtnHeight(h);
		store.setTableBtnWidth(w);
		// The flag is set before the redraw so that a redraw failure does not block saving.
		fieldValuesValid = true;

		try {
			refreshFloorView();
		} catch (Exception e) {
			JOptionPane.showMessageDialog(POSUtil.getFocusedWindow(), e.getMessage());
		}
	}

	/**
	 * Clicking empty canvas opens a picker of unassigned tables, with an extra button for creating
	 * a new table. The chosen table is moved from the unassigned list onto the floor, and the
	 * floor is marked dirty.
	 */
	private void handleFloorClick(MouseEvent e) {
		try {
			if (floor == null) {
				return;
			}
			
			ShopTableSelectionDialog selectionDialog = new ShopTableSelectionDialog().getInstance(unassignedTables);
			JButton newTableButton = new JButton(Messages.getString("FloorView.7")); //$NON-NLS-1$
			newTableButton.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent actionEvent) {
					ShopTableForm shopTableForm = new ShopTableForm(new ShopTable(), false);
					BeanEditorDialog dailog = new BeanEditorDialog(POSUtil.getBackOfficeWindow(), shopTableForm);
					dailog.setTitle(Messages.getString("FloorView.18")); //$NON-NLS-1$
					dailog.setPreferredSize(PosUIManager.getSize(700, 550));
					dailog.open();

					ShopTable newTable = shopTableForm.getBean();
					// A cancelled or unsaved form leaves no id, so nothing is added to the picker.
					if (newTable == null || newTable.getId() == null) {
						return;
					}

					selectionDialog.addTotables(newTable);
				}
			});
			selectionDialog.getButtonPanel().add(newTableButton, 0);
			selectionDialog.pack();
			selectionDialog.open();
			
			if (selectionDialog.isCanceled()) {
				return;
			}
			ShopTable table = selectionDialog.getSelectedTable();
			if (table == null) {
				JOptionPane.showMessageDialog(this, Messages.getString("FloorView.19")); //$NON-NLS-1$
				return;
			}
			
			table.setFloor(floor);
			// Offsets by 20 pixels so the click falls inside the new button; a click at (200, 150)
			// places the table at (180, 130).
			table.setX(e.getX() - 20);
			table.setY(e.getY() - 20);
			
			floor.addTotables(table);
			unassignedTables.remove(table);
			setSaveRequired(true);
			refreshFloorView();
			
		} catch (PosException e2) {
			POSMessageDialog.showError(SwingUtilities.getWindowAncestor(this), e2.getMessage());

		} catch (Exception e2) {
			POSMessageDialog.showError(SwingUtilities.getWindowAncestor(this), e2.getMessage(), e2);
		}
	}

	/**
	 * After confirmation, takes every table off the floor whose status is neither Serving nor
	 * Booked. The change stays in memory until the floor is saved. The user is told when no table
	 * was idle, or when some tables were kept because they were in use.
	 */
	private void removeIdleTables() {
		try {
			if (floor == null) {
				return;
			}

			Set<ShopTable> tables = floor.getTables();
			if (tables == null || tables.isEmpty()) {
				return;
			}
			int option = POSMessageDialog.showYesNoQuestionDialog(getParent(),
					Messages.getString("FloorView.20") + floor.getName() + "?", //$NON-NLS-1$ //$NON-NLS-2$
					"Confirm"); //$NON-NLS-1$
			if (option != JOptionPane.OK_OPTION) {
				return;
			}

			Set<ShopTable> idleTables = new HashSet<ShopTable>();
			boolean hasServingTable = false;
			for (ShopTable shopTable : tables) {
				// Refreshing means the check uses the stored status, not the status loaded with
				// the floor.
				ShopTableDAO.getInstance().refresh(shopTable);

				TableStatus tableStatus = shopTable.getShopTableStatus().getTableStatus();
				if (tableStatus.equals(TableStatus.Serving) || tableStatus.equals(TableStatus.Booked)) {
					hasServingTable = true;
					continue;
				}
				idleTables.add(shopTable);
			}

			if (idleTables.isEmpty()) {
				POSMessageDialog.showMessage(POSUtil.getFocusedWindow(),
						Messages.getString("FloorConfigurationFloorView.39")); //$NON-NLS-1$
				return;
			}

			floor.getTables().removeAll(idleTables);

			refreshFloorView();
			setSaveRequired(true);

			if (hasServingTable) {
				POSMessageDialog.showMessage(POSUtil.getFocusedWindow(),
						Messages.getString("FloorConfigurationFloorView.40")); //$NON-NLS-1$
			}
		} catch (Exception e) {
			POSMessageDialog.showError(this, e.getMessage(), e);
		}

	}

	/**
	 * Collects the tables of the buttons whose selected state is set, in the canvas's component
	 * order; the image component and any other components are skipped.
	 */
	private List<ShopTable> getSelectedTables() {
		Component[] components = floorPane.getComponents();
		List<ShopTable> list = new ArrayList<ShopTable>();

		for (Component component : components) {
			if (component instanceof TableButton) {
				TableButton button = (TableButton) component;
				if (button.isSelected()) {
					list.add(button.table);
				}
			}
		}

		return list;
	}

	/**
	 * Offers to write the current positions into the previously selected template before
	 * switching. It then applies the new template's positions to the floor's tables and redraws.
	 * The dirty flag is cleared in every case, including when the user declines.
	 */
	public void setFloorTemplate(JList<ShopFloorTemplate> templateList, ShopFloorTemplate floorTemplate) {
		if (saveRequired) {
			int option = POSMessageDialog.showYesNoQuestionDialog(POSUtil.getBackOfficeWindow(),
					Messages.getString("FloorConfigurationFloorView.41"), //$NON-NLS-1$
					Messages.getString("FloorConfigurationFloorView.42")); //$NON-NLS-1$

			if (option == JOptionPane.OK_OPTION) {
				doSaveFloorTemplate();
			}
		}
		this.floorTemplate = floorTemplate;
		this.templateList = templateList;

		if (floorTemplate != null) {
			applyTemplate(floorTemplate);
			try {
				refreshFloorView();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		setSaveRequired(false);
	}

	/**
	 * Moves each table that has an entry in the template to the stored "x,y" position; tables
	 * without an entry keep their current place. Example: the value "120,45" sets x to 120 and y
	 * to 45.
	 */
	private void applyTemplate(ShopFloorTemplate template) {
		if (floor.getTables() == null) {
			return;
		}

		Set<ShopTable> tables = floor.getTables();
		for (ShopTable table : tables) {
			String property = template.getProperty(String.valueOf(table.getId()));
			if (property != null) {
				String[] parts = property.split(","); //$NON-NLS-1$

				table.setX(Integer.valueOf(parts[0]));
				table.setY(Integer.valueOf(parts[1]));
			}
		}
	}

	/**
	 * After confirmation, unlinks the image from the floor, saves the floor at once and redraws.
	 * No ImageResource is deleted here.
	 */
	private void clearFloorImage() {
		try {
			int i = POSMessageDialog.showYesNoQuestionDialog(POSUtil.getFocusedWindow(),
					Messages.getString("FloorConfigurationFloorView.44"), Messages.getString("FloorConfigurationFloorView.45")); //$NON-NLS-1$ //$NON-NLS-2$
			if (i != JOptionPane.YES_OPTION) {
				return;
			}
			if (floor == null) {
				return;
			}
			floor.setImageId(null);

			ShopFloorDAO.getInstance().saveOrUpdate(floor);

			refreshFloorView();

		} catch (Exception ex) {
			PosLog.error(FloorConfigurationFloorView.class, ex.getMessage(), ex);
			POSMessageDialog.showError(this, ex.getMessage(), ex);
		}
	}

	/**
	 * One button per placed table. Dragging it moves the table around the canvas, and clicking it
	 * opens the table editor with an added delete button.
	 */
	class TableButton extends PosButton implements MouseListener, MouseMotionListener {
		ShopTable table;
		/**
		 * Offset of the press inside the button, so that dragging keeps the same spot of the
		 * button under the pointer.
		 */
		int pressX;
		int pressY;

		public TableButton(ShopTable table) {
			this.table = table;
			setText(table.getTableNumber() + ""); //$NON-NLS-1$
			addMouseListener(this);
			addMouseMotionListener(this);
		}

		public ShopTable getTable() {
			return table;
		}

		/**
		 * Event coordinates are relative to the button, so adding the button's location gives the
		 * canvas position. Example: press at (10, 10), button at (100, 50) and event at (30, 15)
		 * give (120, 55). A move that would put the top-left corner off the canvas, or within 40
		 * pixels of its right or bottom edge, is ignored rather than clamped.
		 */
		public void mouseDragged(MouseEvent e) {
			try {
				int newX = e.getX() - pressX + getLocation().x;
				int newY = e.getY() - pressY + getLocation().y;

				int maxRight = floorPane.getBounds().width - 40;
				int maxBottom = floorPane.getBounds().height - 40;
				if (newX < 0 || newX > maxRight) {
					return;
				}
				if (newY < 0 || newY > maxBottom) {
					return;
				}

				table.setX(newX);
				table.setY(newY);

				setSaveRequired(true);
				setLocation(newX, newY);

			} catch (Exception ex) {
				POSMessageDialog.showError(POSUtil.getBackOfficeWindow(),
						Messages.getString("FloorView.24")); //$NON-NLS-1$
			}
		}

		public void mouseMoved(MouseEvent e) {

		}

		/**
		 * Opens the table editor and puts a delete button first in its button bar by removing the
		 * existing buttons and adding them back after it.
		 */
		public void mouseClicked(MouseEvent e) {
			final ShopTableForm form = new ShopTableForm(table, false);
			final BeanEditorDialog dialog = new BeanEditorDialog(POSUtil.getBackOfficeWindow(), form);
			dialog.setTitle(Messages.getString("FloorView.25")); //$NON-NLS-1$

			final PosButton btnDelete = new PosButton(Messages.getString("FloorView.26")); //$NON-NLS-1$
			btnDelete.addActionListener(new ActionListener() {

				public void actionPerformed(ActionEvent e) {
					removeTableFromFloor(dialog, table);
				}
			});

			TransparentPanel buttonPanel = dialog.getButtonPanel();
			Component[] components = buttonPanel.getComponents();
			buttonPanel.removeAll();
			buttonPanel.add(btnDelete);
			for (Component component : components) {
				buttonPanel.add(component);
			}

			dialog.setPreferredSize(PosUIManager.getSize(700, 550));
			dialog.open();
		}

		public void mousePressed(MouseEvent e) {
			pressX = e.getX();
			pressY = e.getY();
		}

		public void mouseReleased(MouseEvent e) {
		}

		public void mouseEntered(MouseEvent e) {
		}

		public void mouseExited(MouseEvent e) {
		}

		/**
		 * Refuses tables that are Booked or Serving. Otherwise, after confirmation, it closes the
		 * editor and moves the table from the floor back to the unassigned list. Only this button
		 * is removed from the canvas, instead of rebuilding the canvas. Nothing is persisted until
		 * the floor is saved.
		 */
		private void removeTableFromFloor(BeanEditorDialog dialog, ShopTable table) {
			try {
				TableStatus tableStatus = table.getShopTableStatus().getTableStatus();
				if (tableStatus.equals(TableStatus.Booked) || tableStatus.equals(TableStatus.Serving)) {
					POSMessageDialog.showError(POSUtil.getFocusedWindow(),
							Messages.getString("FloorView.100")); //$NON-NLS-1$
					return;
				}

				int option = POSMessageDialog.showYesNoQuestionDialog(getParent(),
						Messages.getString("FloorView.27"), //$NON-NLS-1$
						POSConstants.CONFIRM);
				if (option != JOptionPane.YES_OPTION) {
					return;
				}

				dialog.dispose();

				floor.getTables().remove(table);
				unassignedTables.add(table);
				
				floorPane.remove(this);

				setSaveRequired(true);

				floorPane.revalidate();
				floorPane.repaint();

			} catch (Exception ex) {
				POSMessageDialog.showError(POSUtil.getBackOfficeWindow(), ex.getMessage(), ex);
			}
		}
	}

	/**
	 * Enter in a toolbar field applies all field values and marks the floor dirty, even when
	 * validation failed.
	 */
	private AbstractAction createSaveAction() {
		return new AbstractAction() {

			@Override
			public void actionPerformed(ActionEvent e) {
				applyFieldValues();
				setSaveRequired(true);
			}
		};
	}

	/**
	 * Leaving a toolbar field has the same effect as Enter, so the store settings and canvas
	 * update without pressing Enter.
	 */
	private FocusListener createFocusListener() {
		return new FocusListener() {

			@Override
			public void focusLost(FocusEvent e) {
				applyFieldValues();
				setSaveRequired(true);
			}

			@Override
			public void focusGained(FocusEvent e) {
			}
		};
	}

	/**
	 * Reloads the floor and its tables from the database and redraws, dropping in-memory edits; a
	 * null floor or one without an id is left as it is. The dirty flag is not reset here.
	 */
	@Override
	public void refresh() {
		try {
			if (floor == null) {
				return;
			}
			if (floor.getId() == null) {
				return;
			}

			floor = ShopFloorDAO.getInstance().get(floor.getId());
			ShopFloorDAO.getInstance().initializeTables(floor);
			refreshFloorView();

		} catch (Exception e) {
			JOptionPane.showMessageDialog(POSUtil.getFocusedWindow(), e.getMessage());
		}
	}

	/**
	 * Saves, repaints the floor list so a renamed floor shows its new name, and clears the dirty
	 * flag.
	 */
	private void saveChanges() {
		try {
			if (floor == null) {
				return;
			}
			doSave();
			floorList.repaint();
			saveRequired = false;
			saveButton.setEnabled(saveRequired);
		} catch (Exception e) {
			POSMessageDialog.showError(POSUtil.getFocusedWindow(), e.getMessage(), e);
		}
	}
	
	/**
	 * Stretches every image component on the canvas to the floor's stored size; table buttons are
	 * left untouched.
	 */
	private void updateImageBounds() {
		Component[] components = floorPane.getComponents();
		for (Component component : components) {
			if (component instanceof ImageComponent) {
				Dimension size = floor.getFloorSize();
				component.setBounds(0, 0, (int) size.getWidth(), (int) size.getHeight());
			}
		}
	}
}
