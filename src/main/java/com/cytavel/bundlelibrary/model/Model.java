package com.cytavel.bundlelibrary.model;

import java.util.HashMap;

/**
 * A loosely typed JSON object (server fields and business parameters read by key).
 */
public class Model extends HashMap<String, Object> {
}
