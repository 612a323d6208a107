package com.telvelix.swing;

/**
 * A tab of an editor form that shows part of the form's bean: initView fills it from the bean when
 * the tab is shown, updateModel writes it back on save (false stops the save).
 */
public interface IUpdatebleView<E> {

	void initView(E bean);

	/**
	 * True lets the save go on.
	 */
	boolean updateModel(E bean);
}
