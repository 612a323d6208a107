package com.telvelix.ui.views;

/**
 * The order screen's switchboard of open tickets. The files in the build name it only as the
 * category their log lines are written under.
 */
public class SwitchboardView {
}
