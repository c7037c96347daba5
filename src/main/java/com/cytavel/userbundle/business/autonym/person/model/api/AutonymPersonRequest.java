/*
 * Request body for a call that needs a logged-in user and always uses the action name
 * "user.certificate.manCheck". It carries a name, a country, a card id and two image strings.
 * Setters return the same instance so a request can be built in one chained expression. Unknown
 * JSON properties are ignored when Jackson reads it.
 */
package com.cytavel.userbundle.business.autonym.person.model.api;

import com.cytavel.userbundle.netapi.UserEmptyMustLoginApiRequest;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class AutonymPersonRequest extends UserEmptyMustLoginApiRequest {

    private String cardFrontImg;

    private String cardId;

    private String country;

    private String handCardImg;

    private String name;

    public AutonymPersonRequest() {
        // Each instance hands the same action string to the superclass; no constructor takes
        // another one.
        super("user.certificate.manCheck");
    }

    public String getCardFrontImg() {
        return cardFrontImg;
    }

    public String getCardId() {
        return cardId;
    }

    public String getCountry() {
        return country;
    }

    public String getHandCardImg() {
        return handCardImg;
    }

    public String getName() {
        return name;
    }

    /**
     * Each setter stores the value as given, null included, and returns this for chaining.
     */
    public AutonymPersonRequest setCardFrontImg(String cardFrontImg) {
        this.cardFrontImg = cardFrontImg;
        return this;
    }

    public AutonymPersonRequest setCardId(String cardId) {
        this.cardId = cardId;
        return this;
    }

    public AutonymPersonRequest setCountry(String country) {
        this.country = country;
        return this;
    }

    public AutonymPersonRequest setHandCardImg(String handCardImg) {
        this.handCardImg = handCardImg;
        return this;
    }

    public AutonymPersonRequest setName(String name) {
        this.name = name;
        return this;
    }
}
