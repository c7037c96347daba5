package com.cytavel.routerprotocol.service.homepage.homedialog.model;

/**
 * One popup of the home page's popup chain: its type (which handler shows it), its order weight,
 * whether it may show after another popup has shown (showIfExist), and the data its handler gets.
 */
public class HomeDialogEntity {

    private String popupWindowType;
    private int weight;
    private boolean showIfExist;
    private Object popupWindowData;

    public String getPopupWindowType() {
        return popupWindowType;
    }

    public void setPopupWindowType(String popupWindowType) {
        this.popupWindowType = popupWindowType;
    }

    public int getWeight() {
        return weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public boolean getShowIfExist() {
        return showIfExist;
    }

    public void setShowIfExist(boolean showIfExist) {
        this.showIfExist = showIfExist;
    }

    public Object getPopupWindowData() {
        return popupWindowData;
    }

    public void setPopupWindowData(Object popupWindowData) {
        this.popupWindowData = popupWindowData;
    }
}
