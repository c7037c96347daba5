/*
 * Empty response body for Jackson; every field in the incoming JSON is ignored.
 */
package com.cytavel.rent.homepage.model.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
class ActivationResult {
}
