/*
 * A modal Swing gallery that pages through stored ImageResource records, filters them by category
 * or search text, and returns one or several chosen images to the caller; it also uploads, edits
 * and soft-deletes images. The page size is set only in windowOpened, from the laid-out image
 * area, and that method also builds the pagination bar and runs the first load, so paging and
 * search depend on the window having opened. Every load goes through loadImages, which fills the
 * shared tableModel through AsyncAction and rebuilds one ImagePanel per row. Selection lives in
 * selectedImage and selectedImages, which toggle events, paging, search and the Done, Close and
 * double-click paths all read or reset.
 */
package com.telvelix.ui.dialog;

import com.telvelix.Messages;
import com.telvelix.POSConstants;
import com.telvelix.PosException;
import com.telvelix.PosLog;
import com.telvelix.model.ImageResource;
import com.telvelix.model.dao.BaseImageResourceDAO;
import com.telvelix.model.dao.ImageResourceDAO;
import com.telvelix.swing.POSTextField;
import com.telvelix.swing.POSToggleButton;
import com.telvelix.swing.PaginatedTableModel;
import com.telvelix.swing.PosButton;
import com.telvelix.swing.PosUIManager;
import com.telvelix.swing.WrapLayout;
import com.telvelix.ui.PaginationBar;
import com.telvelix.ui.TitlePanel;
import com.telvelix.ui.views.ImagePanel;
import com.pelbeno.rest.service.mqtt.AsyncAction;
import com.telvelix.util.POSUtil;
import com.telvelix.versioning.VersionInfo;
import com.pelbeno.rest.service.mqtt.OroMqttClient;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GraphicsEnvironment;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToggleButton;
import javax.swing.SwingConstants;

import net.miginfocom.swing.MigLayout;

import org.apache.commons.lang3.SerializationUtils;

/**
 * Serves as its own listener for paging requests, toggle actions, mouse clicks and its own window
 * events; callers read the outcome through the canceled flag set by setCanceled and through the
 * two getters.
 */
public class ImageGalleryDialog extends POSDialog
implements PaginationBar.PagingListener,
ActionListener,
MouseListener,
WindowListener {

    /**
     * SINGLE clears selectedImages before recording each image toggle and gives each page a shared
     * ButtonGroup; MULTIPLE lets image toggles act independently and keeps selections across page
     * changes.
     */
    public enum SelectionMode {SINGLE, MULTIPLE};

    /**
     * Records the most recently created dialog; each getInstance call builds a new one rather than
     * reusing it.
     */
    private static ImageGalleryDialog lastInstance = null;

    private JPanel imagesPanel;
    /**
     * The current image: the one last toggled on, uploaded or double-clicked; getImageResource
     * returns it, and Delete and Edit act on it.
     */
    private ImageResource selectedImage;

    /**
     * Holds the current page's rows, total row count, page size and row offset for the DAO
     * queries; its cells are never read, so getValueAt just returns null.
     */
    private PaginatedTableModel tableModel = new PaginatedTableModel() {

        @Override
        public Object getValueAt(int rowIndex, int columnIndex) {
            return null;
        }

    };

    private JPanel bottomPanel;
    private POSToggleButton allButton;
    private POSToggleButton unlistedButton;
    private POSToggleButton floorplanButton;
    private POSToggleButton productsButton;
    private POSToggleButton peopleButton;
    /**
     * Category filter passed to every load; null is what the All button selects.
     */
    private ImageResource.IMAGE_CATEGORY category;
    private PosButton searchButton;
    private POSTextField searchField;
    private PosButton deleteButton;
    private PosButton doneButton;
    private PosButton selectAllButton;
    private ButtonGroup buttonGroup;
    private PosButton editButton;

    /**
     * Images returned through getImageResources; in MULTIPLE mode it survives page changes, and
     * addImagePanel uses it to restore each panel's toggle state.
     */
    private Set<ImageResource> selectedImages;
    private SelectionMode selectionMode;
    private boolean doubleClickEnabled = true;
    private JPanel mainPanel;
    private PaginationBar paginationBar;
    /**
     * Zero-based index of the page on screen; loadImages turns it into a row offset by multiplying
     * it by the page size.
     */
    private int currentPage;
    private boolean autoCloseOnUpload;
    /**
     * Set while a load runs; loadImages drops, rather than queues, any request made meanwhile.
     */
    private boolean loading;

    public static synchronized ImageGalleryDialog getInstance() {
        lastInstance = new ImageGalleryDialog(SelectionMode.SINGLE);
        return lastInstance;
    }

    public static ImageGalleryDialog getInstance(SelectionMode mode) {
        lastInstance = new ImageGalleryDialog( mode);
        return lastInstance;
    }

    /**
     * Parents the dialog on the focused window and makes it modal for the whole application;
     * registering itself as window listener matters because windowOpened performs the first load.
     */
    private ImageGalleryDialog(SelectionMode mode) {
        super(POSUtil.getFocusedWindow(), Dialog.ModalityType.APPLICATION_MODAL);
        selectionMode = mode;
        initComponents();
        setResizable(true);
        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        addWindowListener(this);
    }

    private void initComponents() {
        selectedImages = new HashSet<>();
        setLayout(new BorderLayout());

        mainPanel = new JPanel(new BorderLayout(5,5));
        TitlePanel titlePanel = new TitlePanel();
        titlePanel.setTitle(Messages.getString("ImageGalleryDialog.0")); //$NON-NLS-1$
        mainPanel.add(titlePanel, BorderLayout.NORTH);
        JPanel buttonsPanel = new JPanel();

        // The category toggles share this local group, so only one category is pressed at a time;
        // it is separate from the buttonGroup field that loadImages builds for image toggles.
        ButtonGroup buttonGroup = new ButtonGroup();
        allButton = new POSToggleButton(Messages.getString("ALL")); //$NON-NLS-1$
        unlistedButton = new POSToggleButton(Messages.getString("ImageGalleryDialog.2")); //$NON-NLS-1$
        floorplanButton = new POSToggleButton(Messages.getString("ImageGalleryDialog.3")); //$NON-NLS-1$
        productsButton = new POSToggleButton(Messages.getString("ImageGalleryDialog.4")); //$NON-NLS-1$
        peopleButton = new POSToggleButton(Messages.getString("ImageGalleryDialog.5")); //$NON-NLS-1$
        buttonGroup.add(allButton);
        buttonGroup.add(unlistedButton);
        buttonGroup.add(floorplanButton);
        buttonGroup.add(productsButton);
        buttonGroup.add(peopleButton);
        allButton.addActionListener(this);
        unlistedButton.addActionListener(this);
        floorplanButton.addActionListener(this);
        productsButton.addActionListener(this);
        peopleButton.addActionListener(this);

        JLabel searchLabel = new JLabel(Messages.getString("ImageGalleryDialog.7")); //$NON-NLS-1$
        searchLabel.setHorizontalAlignment(SwingConstants.CENTER);
        searchField = new POSTextField(25);
        searchButton = new PosButton(Messages.getString("Search")); //$NON-NLS-1$
        JPanel searchPanel = new JPanel(new MigLayout());
        searchPanel.add(searchLabel,"right,growx");
        searchPanel.add(searchField, "grow");
        searchPanel.add(searchButton, "grow");

        WrapLayout topLayout = new WrapLayout(FlowLayout.CENTER,5,0);
        JPanel topPanel =new JPanel(topLayout);
        topPanel.add(searchPanel);
        topPanel.add(buttonsPanel);

        mainPanel.add(topPanel, BorderLayout.WEST);
        add(mainPanel, BorderLayout.NORTH);

        // multi-row and multi-column flow panel
        imagesPanel = new JPanel(new WrapLayout());
        imagesPanel.setBorder(BorderFactory.createLineBorder(Color.gray));

        bottomPanel = new JPanel(new BorderLayout());
        JScrollPane scroller = new JScrollPane(imagesPanel,JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        scroller.getVerticalScrollBar().setUnitIncrement(16);
        scroller.setBorder(BorderFactory.createEmptyBorder(0,5,0,5));

        // Starting on All with a null category matches what windowOpened then loads.
        allButton.setSelected(true);
        category = null;
        add(scroller, BorderLayout.CENTER);
        JPanel buttonPanel = new JPanel();
        buttonPanel.setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
        buttonPanel.setLayout(new BorderLayout());
        JPanel panelSelect = new JPanel(new FlowLayout());
        buttonPanel.add(panelSelect);
        PosButton uploadButton = new PosButton(Messages.getString("ImageGalleryDialog.9")); //$NON-NLS-1$
        uploadButton.addActionListener(e -> uploadImage());
        PosButton addButton = new PosButton(Messages.getString("ImageGalleryDialog.18")); //$NON-NLS-1$
        addButton.addActionListener(e -> bulkUpload());

        JPanel uploadpanel = new JPanel();
        uploadpanel.add(uploadButton);
        uploadpanel.add(addButton);

        buttonPanel.add(uploadpanel,BorderLayout.WEST);
        PosButton closeButton = new PosButton(Messages.getString("Close")); //$NON-NLS-1$
        buttonPanel.add(closeButton, BorderLayout.EAST);
        closeButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                // Cancelling discards the current image and clears any pressed image toggle before
                // closing; callers can tell this path apart by the canceled flag.
                selectedImage = null;
                if (ImageGalleryDialog.this.buttonGroup != null) {
                    ImageGalleryDialog.this.buttonGroup.clearSelection();
                }
                setCanceled(true);
                dispose();
            }

        });
        editButton =new PosButton(Messages.getString("ImageGalleryDialog.20")); //$NON-NLS-1$
        editButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                editImage();
            }
        });

        deleteButton = new PosButton(Messages.getString("ImageGalleryDialog.21")); //$NON-NLS-1$
        deleteButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                deleteSelected();
            }
        });
        doneButton = new PosButton(Messages.getString("DONE")); //$NON-NLS-1$
        selectAllButton = new PosButton(Messages.getString("ImageGalleryDialog.8")); //$NON-NLS-1$

        doneButton.setBackground(Color.GREEN.brighter());
        // Needs at least one selection. In SINGLE mode the current image is copied into the
        // returned set; in MULTIPLE mode every pressed panel on the current page is added to a set
        // that may already hold picks from other pages.
        doneButton.addActionListener(e -> {
            if(selectedImage == null && selectedImages.isEmpty()) {
                POSMessageDialog.showMessage(POSUtil.getFocusedWindow(), Messages.getString("ImageGalleryDialog.23")); //$NON-NLS-1$
                return;
            }
            if(selectionMode==SelectionMode.SINGLE){
                selectedImages.add(selectedImage);
            }else{
                collectSelectedImages();
            }
            if (buttonGroup != null) {
                buttonGroup.clearSelection();
            }
            setCanceled(false);
            dispose();
        });
        selectAllButton.addActionListener(e -> {
            if (imagesPanel==null) return;

            // The label is the button's only state: the select text means the next press selects
            // every panel on the page, and the other text means it deselects them.
            if(selectAllButton.getText().equals(Messages.getString("ImageGalleryDialog.8"))) {
                selectAllPanels(true);
                selectAllButton.setText(Messages.getString("ImageGalleryDialog.10"));
            } else {
                selectAllPanels(false);
                selectAllButton.setText(Messages.getString("ImageGalleryDialog.8"));
            }
        });

        panelSelect.add(doneButton);
        panelSelect.add(selectAllButton);
        panelSelect.add(deleteButton);

        searchButton.addActionListener(e -> search());

        searchField.addActionListener(e -> search());


        bottomPanel.add(buttonPanel, BorderLayout.SOUTH);
        add(bottomPanel, BorderLayout.SOUTH);
    }

    /**
     * Adds and never removes, so images picked on earlier pages stay in the set, and a panel that
     * is not pressed does not take its image out.
     */
    private void collectSelectedImages() {
        for (int i = 0; i < imagesPanel.getComponentCount(); i++) {
            ImagePanel panel = (ImagePanel) imagesPanel.getComponent(i);
            if(panel.getBtnImage().isSelected()){
                selectedImages.add((ImageResource) panel.getBtnImage().getClientProperty("selected"));
            }
        }

    }

    /**
     * Returns the first pressed panel in layout order, or null when none is pressed; in MULTIPLE
     * mode several may be pressed and only the first is found.
     */
    private ImagePanel findSelectedPanel() {
        for (int i = 0; i < imagesPanel.getComponentCount(); i++) {
            ImagePanel panel = (ImagePanel) imagesPanel.getComponent(i);
            if(panel.getBtnImage().isSelected()){
                return panel;
            }
        }
        return null;
    }

    /**
     * Walks only the panels on the current page. selectedImage is overwritten at each step, so it
     * ends as the last panel's image whether b is true or false; with no panels nothing changes.
     */
    private void selectAllPanels(boolean b) {
        for (int i = 0; i < imagesPanel.getComponentCount(); i++) {
            ImagePanel panel = (ImagePanel) imagesPanel.getComponent(i);
            panel.setSelected(b);
            selectedImage = (ImageResource) panel.getBtnImage().getClientProperty("selected");
            if(b){
                selectedImages.add(selectedImage);
            }else{
                selectedImages.remove(selectedImage);
            }
        }

    }

    /**
     * A new search starts at page 0 and forgets every selection, keeps the current category and
     * takes its query from the text field.
     */
    private void search() {
        setPageIndex(0);
        currentPage = 0;
        selectedImage = null;
        selectedImages.clear();
        loadImages(category, searchField.getText());
    }

    public ImageResource getImageResource() {
        if(selectedImage!=null) {
            return selectedImage;
        }
        return null;
    }

    /**
     * Returns the field itself, so later changes made in the dialog show through.
     */
    public Set<ImageResource> getImageResources() {
        return selectedImages;
    }

    /**
     * Plain reloads never ask for the last-page correction.
     */
    private void loadImages(ImageResource.IMAGE_CATEGORY category, String query) {
        boolean b = false;
        loadImages(category, query, b);
    }

    /**
     * When checkLastPageIndex is set and the current page is at or beyond the last page, the row
     * offset moves to the last page and the rows are fetched again. Example: with 23 rows, page
     * size 10 and currentPage 4, the last page index is 2, so the offset becomes 20 and
     * currentPage becomes 2.
     */
    private void loadImages(ImageResource.IMAGE_CATEGORY category, String query, boolean checkLastPageIndex) {
        if (loading) return;

        AsyncAction.execute(()->{
            try {
                loading = true;
                setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

                // Clearing first means the old page disappears while the query runs.
                imagesPanel.removeAll();
                imagesPanel.revalidate();
                imagesPanel.repaint();

                // Fills tableModel with the page rows and the total count; the page-index math
                // below depends on that count.
                BaseImageResourceDAO.getInstance().getImages(tableModel, category, query);
                int lastPageIndex = getLastPageIndex();
                if (checkLastPageIndex && lastPageIndex <= currentPage) {
                    tableModel.setCurrentRowIndex(lastPageIndex * tableModel.getPageSize());
                    ImageResourceDAO.getInstance().getImages(tableModel, category, query);
                    paginationBar.setCurrentPage(lastPageIndex);
                    currentPage = lastPageIndex;
                }
                else {
                    // Otherwise the offset is reset from currentPage after the fetch, and the bar
                    // is told which page is shown.
                    tableModel.setCurrentRowIndex(currentPage * tableModel.getPageSize());
                    paginationBar.setCurrentPage(currentPage);
                }
                List<ImageResource> list = tableModel.getRows();
                // An empty result puts the offset back at the first row.
                if (list.isEmpty()) {
                    tableModel.setCurrentRowIndex(0);
                }

                paginationBar.setMaxSize(tableModel.getNumRows());
                paginationBar.updateState();
                paginationBar.setLabelNumberOfItem(tableModel.getDisplayText());

                // A fresh group per load makes the image toggles on this page mutually exclusive
                // in SINGLE mode. A null group leaves them independent in MULTIPLE mode and also
                // turns off double-click acceptance, which mouseClicked checks.
                if(selectionMode==SelectionMode.MULTIPLE){
                    buttonGroup = null;
                }else {
                    buttonGroup = new ButtonGroup();
                }
                for (ImageResource imageResource : list) {
                    addImagePanel(imageResource);
                }
            } catch (Throwable e) {
                PosLog.error(ImageGalleryDialog.class, e);
            } finally {
                setCursor(Cursor.getDefaultCursor());
                loading = false;
            }
        });
    }

    private void addImagePanel(ImageResource imageResource) {
        addImagePanel(imageResource, false);
    }

    /**
     * The pressed state starts from membership in selectedImages, but whenever a current image
     * exists, equality with it decides instead. Inserting at index 0 is used for a fresh upload,
     * which also becomes the current image.
     */
    private void addImagePanel(ImageResource imageResource, boolean addToStart) {
        ImagePanel panel = new ImagePanel( this,imageResource, buttonGroup, imagesPanel);
        panel.setSelected(selectedImages.contains(imageResource));
        if (addToStart) {
            imagesPanel.add(panel, 0);
            selectedImage = imageResource;
        }
        else {
            imagesPanel.add(panel);
        }
        if(selectedImage!=null) {
            panel.setSelected(selectedImage.equals(imageResource));
        }
        imagesPanel.revalidate();
        imagesPanel.repaint();
    }

    /**
     * The category toggles are wired to this method in initComponents; any toggle carrying an
     * ImageResource under the "selected" client property is handled here as an image toggle.
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        onCategoryToggled(e);
    }

    /**
     * When an image toggle is pressed, its image becomes current and, in SINGLE mode, replaces the
     * whole set. When one is released, its image leaves the set and the first still-pressed panel,
     * if any, becomes current. Image toggles never match a category button, so they cause no
     * reload.
     */
    private void onCategoryToggled(ActionEvent e) {
        JToggleButton source = (JToggleButton) e.getSource();
        ImageResource image = (ImageResource) source.getClientProperty("selected");
        if(image != null && source.isSelected()){
            selectedImage = image;
            if(selectionMode==SelectionMode.SINGLE){
                selectedImages.clear();
            }
            selectedImages.add(selectedImage);
        }else if(image != null){

            selectedImages.remove(image);
            ImagePanel selectedPanel = findSelectedPanel();
            selectedImage = selectedPanel == null ? null : (ImageResource) selectedPanel.getBtnImage().getClientProperty("selected");
        }

        // Switching category, search and bulk upload all return to the first page.
        if (image == null) {
            setPageIndex(0);
            currentPage = 0;
        }
        // Each category press sets the filter, reloads with no search text, so a typed query stops
        // applying, and re-enables Delete.
        if(e.getSource() == allButton) {
            category = null;
            loadImages(category, null);
            deleteButton.setEnabled(true);
        }
        else if(e.getSource() == unlistedButton) {
            category = ImageResource.IMAGE_CATEGORY.UNLISTED;
            loadImages(category, null);
            deleteButton.setEnabled(true);
        }
        else if(e.getSource() == floorplanButton) {
            category = ImageResource.IMAGE_CATEGORY.FLOORPLAN;
            loadImages(category, null);
            deleteButton.setEnabled(true);
        }
        else if(e.getSource() == peopleButton) {
            category = ImageResource.IMAGE_CATEGORY.PEOPLE;
            loadImages(category, null);
            deleteButton.setEnabled(true);
        }
        else if(e.getSource() == productsButton) {
            category = ImageResource.IMAGE_CATEGORY.PRODUCTS;
            loadImages(category, null);
            deleteButton.setEnabled(true);
        }
    }

    /**
     * Acts only on the current image, after a yes/no confirmation. It works on a serialized clone,
     * so refreshing and recategorising do not touch the instance held by the panels or the
     * selection set; this needs ImageResource to be Serializable.
     */
    private void deleteSelected() {
        if(selectedImage==null) {
            POSMessageDialog.showMessage(POSUtil.getFocusedWindow(), Messages.getString("ImageGalleryDialog.23")); //$NON-NLS-1$
            return;
        }
        ImagePanel panel = findSelectedPanel();
        ImageResource image = SerializationUtils.clone(selectedImage);

        String option = Messages.getString("ImageGalleryDialog.26"); //$NON-NLS-1$
        int r = POSMessageDialog.showYesNoQuestionDialog(POSUtil.getFocusedWindow(), option, POSConstants.DELETE);
        if (r != JOptionPane.YES_OPTION) {
            return;
        }
        try {
            // checkRelationOndelete can reject the delete with a PosException whose details go to
            // DetailsInfoDialog. Other errors show as a plain message, and in both cases the panel
            // stays.
            ImageResourceDAO.getInstance().refresh(image);
            ImageResourceDAO.getInstance().checkRelationOndelete(image);
            markDeleted(image);
            if (panel != null) {
                imagesPanel.remove(panel);
                imagesPanel.revalidate();
                imagesPanel.repaint();
            }
        } catch (PosException ex) {
            new DetailsInfoDialog(ex.getMessage(),ex.getDetails()).open();
        } catch (Exception x) {
            POSMessageDialog.showError(POSUtil.getFocusedWindow(), x.getMessage());
        }
    }

    /**
     * Soft delete: the record is kept, moved to the DELETED category, saved, and announced through
     * the MQTT client as an ImageResource change. The whole selection is cleared, not just this
     * image.
     */
    private void markDeleted(ImageResource image) {
        image.setImageCategoryNum(ImageResource.IMAGE_CATEGORY.DELETED.getType());
        BaseImageResourceDAO.getInstance().saveOrUpdate(image);
        OroMqttClient.getInstance().notifyDataUpdated(ImageResource.class);
        selectedImages.clear();
        selectedImage = null;
    }

    /**
     * selectImage decides whether the uploader is shown at all; when it returns false the dialog
     * is not opened, and the canceled check decides what follows. With autoCloseOnUpload the
     * uploaded images join the returned set and the gallery closes, yet the method carries on and
     * still puts the new image first in the grid as the current one.
     */
    private void uploadImage() {
        try {
            ImageUploaderDialog dialog = new ImageUploaderDialog(null, category);
            boolean update = dialog.selectImage();

            dialog.setDescriptionVisible(true);
            dialog.setTitle(VersionInfo.getAppName());
            dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
            GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
            // Sized to the usable screen area, which excludes task bars.
            dialog.setBounds(ge.getMaximumWindowBounds());
            if (update)
                dialog.open();
            if (dialog.isCanceled())
                return;


            if(autoCloseOnUpload){
                selectedImages.addAll(dialog.getUploadedBulkImage());
                setCanceled(false);
                dispose();
            }
            this.selectedImage = dialog.getSelectedImageResourse();
            addImagePanel(selectedImage, true);
        } catch (PosException e) {
            POSMessageDialog.showError(e.getMessage());
        } catch (Exception e) {
            POSMessageDialog.showError(e.getMessage(),e);
        }
    }

    /**
     * Opening the uploader triggers selectBulkImage from windowOpened, so the file choice appears
     * once the dialog is on screen. After it closes without cancel, the gallery returns to page 0
     * and reloads the category.
     */
    private void bulkUpload() {
        try {
            final ImageUploaderDialog uploaderDialog = new ImageUploaderDialog( category);
            uploaderDialog.setDescriptionVisible(false);
            uploaderDialog.setTitle(VersionInfo.getAppName());
            uploaderDialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
            GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
            uploaderDialog.setBounds(ge.getMaximumWindowBounds());
            uploaderDialog.addWindowListener(new WindowAdapter() {
                @Override
                public void windowOpened(WindowEvent e) {
                    try {
                        uploaderDialog.selectBulkImage();
                    } catch(PosException e1) {
                        POSMessageDialog.showError(e1.getMessage());
                    } catch(Exception e1) {
                        POSMessageDialog.showError(e1.getMessage(), e1);
                    }
                }
            });
            uploaderDialog.open();

            if (uploaderDialog.isCanceled())
                return;

            if(autoCloseOnUpload){
                selectedImages.addAll(uploaderDialog.getUploadedBulkImage());
                setCanceled(false);
                dispose();
            }

            setPageIndex(0);
            currentPage = 0;

            loadImages(category, null);
        } catch (PosException e) {
            POSMessageDialog.showError(e.getMessage());
        } catch (Exception e) {
            POSMessageDialog.showError(e.getMessage(),e);
        }
    }

    /**
     * Edits the current image in a full-screen uploader and reloads the category on success; the
     * reload passes no query, so any search text stops applying.
     */
    private void editImage() {
        if(selectedImage==null) {
            POSMessageDialog.showMessage(POSUtil.getFocusedWindow(), Messages.getString("ImageGalleryDialog.23")); //$NON-NLS-1$
            return;
        }

        ImageUploaderDialog imageUploader = new ImageUploaderDialog(selectedImage);
        imageUploader.setTitle(Messages.getString("ImageGalleryDialog.37"));
        imageUploader.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        imageUploader.openFullScreen();
        if (imageUploader.isCanceled())
            return;

        loadImages(category, null);
    }

    /**
     * true switches to picking: Done shows, Select All shows only in MULTIPLE mode, and Delete and
     * Edit hide. false does the reverse for managing images.
     */
    public void setSelectBtnVisible(boolean b) {
        doneButton.setVisible(b);
        selectAllButton.setVisible(b && selectionMode==SelectionMode.MULTIPLE);
        deleteButton.setVisible(!b);
        editButton.setVisible(!b);
    }

    public void setSelectedImageResourceNull() {
        selectedImage = null;
    }

    public void setSelectedImageResource(ImageResource imageResource) {
        selectedImage = imageResource;
    }

    public void disableSelectOnDblClick() {
        doubleClickEnabled = false;
    }

    /**
     * Makes a successful upload close the gallery as accepted, returning the uploaded images
     * through getImageResources.
     */
    public void setAutoCloseOnUpload() {
        autoCloseOnUpload = true;
    }

    /**
     * A double click accepts and closes only when double-click is enabled and an image ButtonGroup
     * exists, which loadImages provides in SINGLE mode only. The clicked image becomes current
     * only if its toggle is pressed; selectedImages is not updated, so callers get it through
     * getImageResource.
     */
    @Override
    public void mouseClicked(MouseEvent e) {
        if(e.getClickCount() == 2 && doubleClickEnabled && buttonGroup !=null) {
            JToggleButton btnImage = (JToggleButton) e.getSource();
            if(btnImage.isSelected())
                selectedImage = (ImageResource) btnImage.getClientProperty("selected");
            if (buttonGroup != null) {
                buttonGroup.clearSelection();
            }
            setCanceled(false);
            dispose();
        }
    }

    @Override
    public void mousePressed(MouseEvent mouseEvent) {

    }

    @Override
    public void mouseReleased(MouseEvent mouseEvent) {

    }

    @Override
    public void mouseEntered(MouseEvent mouseEvent) {

    }

    @Override
    public void mouseExited(MouseEvent mouseEvent) {

    }

    /**
     * Takes a row offset, not a page number. Only offset 0 moves the pagination bar here; other
     * positions reach the bar through loadImages.
     */
    private void setPageIndex(int i) {
        tableModel.setCurrentRowIndex(i);
        if (i == 0) {
            paginationBar.setCurrentPage(i);
        }
    }

    /**
     * Adjacent pages step by the model's next or previous row offset, the last page jumps to
     * lastPageIndex times the page size, and any other index resets the offset to 0. Example: page
     * size 12 and 30 rows give last page 2, so requesting page 2 from page 0 sets offset 24.
     * SINGLE mode drops its selection on every page change; MULTIPLE keeps it.
     */
    @Override
    public void pageRequested(int pageIndex) {
        int lastPageIndex = getLastPageIndex();
        if (currentPage + 1 == pageIndex) {
            setPageIndex(tableModel.getNextRowIndex());
        }
        else if ((currentPage - 1) == pageIndex) {
            setPageIndex(tableModel.getPreviousRowIndex());
        }
        else if (pageIndex == lastPageIndex) {
            setPageIndex(lastPageIndex * tableModel.getPageSize());
        }
        else {
            setPageIndex(0);
        }
        if(selectionMode==SelectionMode.SINGLE) {
            selectedImages.clear();
        }
        selectedImage = null;
        currentPage = pageIndex;
        loadImages(category, null);
    }

    /**
     * Zero-based index of the last page. Example: 23 rows with page size 10 give ceil(2.3) - 1 =
     * 2; with no rows the result is -1.
     */
    private int getLastPageIndex() {
        return (int) (Math.ceil((double) tableModel.getNumRows() / tableModel.getPageSize()) - 1);
    }

    /**
     * Runs once the window is shown, because the image area only has a real size after layout.
     * Columns and rows count how many scaled 160-unit cells fit, with at least two rows. Example:
     * an 800 by 250 area with a cell size of 160 gives 5 columns and 1 row, raised to 2, so 10
     * images per page. The pagination bar is created here, so paging and search rely on this
     * method having run.
     */
    @Override
    public void windowOpened(WindowEvent e) {
        Dimension size = imagesPanel.getSize();
        int column = size.width / PosUIManager.getSize(160);
        int row = size.height / PosUIManager.getSize(160);
        if (row < 2)
            row = 2;
        tableModel.setPageSize(column * row);
        JPanel panel = new JPanel(new MigLayout("fill"));
        paginationBar = new PaginationBar( this, tableModel.getPageSize());
        paginationBar.setFirstLastVisible(true);
        paginationBar.setLabelNumberOfItem(tableModel.getDisplayText());
        panel.add(paginationBar,"growy");
        mainPanel.add(panel,BorderLayout.EAST);
        loadImages(category, null);
    }

    @Override
    public void windowClosing(WindowEvent e) {
    }

    @Override
    public void windowClosed(WindowEvent e) {
    }

    @Override
    public void windowIconified(WindowEvent e) {
    }

    @Override
    public void windowDeiconified(WindowEvent e) {
    }

    @Override
    public void windowActivated(WindowEvent e) {
    }

    @Override
    public void windowDeactivated(WindowEvent e) {
    }

}
