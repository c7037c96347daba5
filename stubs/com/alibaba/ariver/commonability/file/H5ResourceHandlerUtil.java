// Stand-in for com.alibaba.ariver.commonability.file.H5ResourceHandlerUtil (mini-program engine (mPaaS/ariver) resources), which no registry serves: only the members the app calls.
package com.alibaba.ariver.commonability.file;

/** The address under which a mini-program page reads a local resource of a type by its local id. */
public final class H5ResourceHandlerUtil {
    private H5ResourceHandlerUtil() {
    }

    public static String localIdToUrl(String localId, String type) {
        return "localres://" + type + "/" + localId;
    }
}
