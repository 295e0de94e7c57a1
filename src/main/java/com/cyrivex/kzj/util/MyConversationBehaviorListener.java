/*
 * An empty class: it declares no members and extends only Object.
 */
package com.cyrivex.kzj.util;

public class MyConversationBehaviorListener {
	
}
