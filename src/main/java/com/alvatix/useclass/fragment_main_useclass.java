package com.alvatix.useclass;

/**
 * An entry of the main screen's list (fragment_main).
 */
public class fragment_main_useclass {
}
