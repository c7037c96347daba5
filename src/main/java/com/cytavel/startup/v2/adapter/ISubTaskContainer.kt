package com.cytavel.startup.v2.adapter

/** A startup task of the V2 task manager that holds sub tasks (null: none). */
interface ISubTaskContainer {
    fun getSubTaskList(): List<SubTask>?
}
