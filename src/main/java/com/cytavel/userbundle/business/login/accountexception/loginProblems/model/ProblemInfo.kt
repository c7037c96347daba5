/*
 * Plain holder for one login problem: title, description and route url.
 */
package com.cytavel.userbundle.business.login.accountexception.loginProblems.model

class ProblemInfo {
    lateinit var problem: String
    lateinit var desc: String
    lateinit var url: String

}
