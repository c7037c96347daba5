/*
 * Describes what one scan task accepts, namely code names and a bike type. It also holds the
 * ResultService that ScanResultHandler dispatches to and a result string passed on to handlers.
 */
package com.cytavel.platform.scan.kernal.task;

import com.cytavel.platform.scan.kernal.state.ResultService;
import com.cytavel.platform.scan.kernal.view.ScanConfig;

import java.util.UUID;

public class ScanTask {
    private final String[] codes;
    private final int bikeType;
    private String result;
    /**
     * Random UUID with the dashes removed, giving 32 hex characters.
     */
    private String taskId = UUID.randomUUID().toString().replace("-", "");
    public ScanConfig resultConfig;
    private ResultService resultService;

    public ScanTask(String[] codes, int bikeType) {
        this.codes = codes;
        this.bikeType = bikeType;
    }

    public String getResult() {
        return result;
    }

    /**
     * Exact match against the task's single bike type.
     */
    public boolean matchesBikeType(int bikeType){
        if(bikeType == this.bikeType){
            return true;
        }
        return false;
    }

    /**
     * Compares without regard to case. A null codes array gives false, while a null element or a
     * null argument throws a NullPointerException.
     */
    public boolean containsCode(String code){
        if(codes != null){
            for(String _code : codes){
                if(_code.toLowerCase().equalsIgnoreCase(code.toLowerCase())){
                    return true;
                }
            }
        }
        return false;
    }

    public ResultService getResultService() {
        return resultService;
    }
}
