package com.cytavel.hiubt;

import java.util.HashMap;

/**
 * Properties added to the extra properties of every UBT record.
 */
public class UBTExtraGlobalProperties extends HashMap<String, String> {
}
