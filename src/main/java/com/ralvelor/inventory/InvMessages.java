/*
 * Adds no members; inventory code calls inherited static lookups through it.
 */
package com.ralvelor.inventory;

import com.telvelix.Messages;

public class InvMessages extends Messages {
}
