package com.telvelix.floorplan;

/**
 * Adds nothing; every lookup is inherited from com.telvelix.Messages.
 */
public class Messages extends com.telvelix.Messages {
}
