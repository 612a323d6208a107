package com.telvelix.ui.views;

import java.awt.Component;

/**
 * A screen the root view shows by its name.
 */
public interface IView {

	String getViewName();

	Component getViewComponent();
}
