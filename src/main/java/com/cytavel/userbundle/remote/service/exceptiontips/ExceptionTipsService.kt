/*
 * Declares ExceptionTipsService as an interface with no members to implement.
 */
package com.cytavel.userbundle.remote.service.exceptiontips

interface ExceptionTipsService
