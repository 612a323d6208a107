/*
 * Renders list entries with the default Swing look, except that a MenuPage whose isVisible() is
 * false gets red text; any other value renders unchanged.
 */
package com.telvelix.bo.ui.menudesigner;

import com.telvelix.model.MenuPage;

import java.awt.Color;
import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

public class MenuPageListRenderer extends DefaultListCellRenderer {

	@Override
	public Component getListCellRendererComponent(JList<? extends Object> list, Object value, int index, boolean isSelected,boolean cellHasFocus) {
		// Calling super first keeps the default text and selection colors, so only the foreground
		// of hidden pages is changed afterward.
		Component component = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
		if (value instanceof MenuPage) {
			MenuPage item = (MenuPage) value;
			if(!item.isVisible()){
				component.setForeground(Color.RED);
			}
		}	
		return component;
	}

}
