package com.cytavel.startup.v2.adapter

/** A sub task of a container task (ISubTaskContainer). */
interface SubTask
