/*
 * Declares no members; implementing it adds only the type itself.
 */
package com.telvelix.ui.forms;

public interface ScrollableContainer {
}
