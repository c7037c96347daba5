package com.cytavel.taskcenter.loader.listener

/** An insert task's loaded result: the holder of its listener and media. */
typealias TaskResult = AdapterHolder
