package com.cytavel.hiubt;

import java.util.HashMap;

public interface ParamsSource {

    /**
     * Supplies extra parameters as a map with string keys and string values.
     */
    HashMap<String, String> getExtraParams();

}
