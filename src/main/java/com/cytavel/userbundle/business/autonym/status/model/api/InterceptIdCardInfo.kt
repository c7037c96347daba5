package com.cytavel.userbundle.business.autonym.status.model.api

/**
 * The answer to user.certificate.identificationCertificateType (AutonymApi.checkIntercept); no
 * caller reads a field of it.
 */
class InterceptIdCardInfo
