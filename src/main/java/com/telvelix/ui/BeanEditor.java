package com.telvelix.ui;

import javax.swing.JPanel;

import com.telvelix.ui.dialog.BeanEditorDialog;

/**
 * A form that edits one model object (the bean): updateView shows the bean in the fields,
 * updateModel takes the fields into the bean (false when they don't check out), save stores it.
 */
public abstract class BeanEditor<E> extends JPanel {
	private static final long serialVersionUID = 1L;

	private E bean;
	/**
	 * The dialog holding this form, when one has been set. It may be null.
	 */
	protected BeanEditorDialog editorDialog;

	public E getBean() {
		return bean;
	}

	/**
	 * Edits this bean: the fields show it.
	 */
	public void setBean(E bean) {
		setBean(bean, true);
	}

	/**
	 * Edits this bean; the fields show it only when asked (a form that reads its fields into a new
	 * bean keeps them).
	 */
	public void setBean(E bean, boolean updateView) {
		// The bean is set before updateView runs, because updateView reads it through getBean.
		this.bean = bean;
		if (updateView) {
			updateView();
		}
	}

	public abstract boolean save();

	protected abstract void updateView();

	protected abstract boolean updateModel();

	public abstract String getDisplayText();

	/**
	 * This hook and the ones below do nothing here. A form overrides the ones it needs.
	 */
	public void createNew() {
	}

	public void clearFields() {
	}

	public void setFieldsEnable(boolean enable) {
	}

	/**
	 * Leaves only the fields that may still change enabled; a form that has such fields says which.
	 */
	public void setEnabledFalse() {
	}

	/**
	 * No deletion by default. Returning false tells the caller nothing was deleted.
	 */
	public boolean delete() {
		return false;
	}

	/**
	 * Readies the form to edit its bean; a form that needs to says how.
	 */
	public void edit() {
	}

	public void cancel() {
	}

	public BeanEditorDialog getEditorDialog() {
		return editorDialog;
	}

	public void setEditorDialog(BeanEditorDialog editorDialog) {
		this.editorDialog = editorDialog;
	}
}
