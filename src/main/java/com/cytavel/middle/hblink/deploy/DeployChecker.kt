/*
 * Declares a single readiness check that HbLinkConfig receives at construction.
 */
package com.cytavel.middle.hblink.deploy

/**
 * 部署检查
 */
interface DeployChecker {
    fun isReady(): Boolean
}
