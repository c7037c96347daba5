package com.cytavel.subscribe.config

/** The settings of a message subscription (a calendar reminder the page asks for). */
object MsgSubscribeConfig {

    /** How a reminder repeats, by the names the page sends; the first five take an interval. */
    enum class Freq {
        HOURLY, DAILY, WEEKLY, MONTHLY, YEARLY, EVERY_WORK_DAY, EVERY_WEEKEND
    }
}
