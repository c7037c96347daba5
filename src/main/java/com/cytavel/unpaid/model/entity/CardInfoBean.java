package com.cytavel.unpaid.model.entity;

import java.io.Serializable;
import java.util.List;

/** A card product's display info: its marketing words. */
public class CardInfoBean implements Serializable {
    public List<MarketingWord> marketingWords;

    public static class MarketingWord implements Serializable {
        public String wordsType;
        public String wordsValue;
    }
}
