package com.cytavel.magiccube.v2.click.adapter

/** What a reported click carries to the host: its url and business info. */
class ClickAdapter(val url: String?, val busInfo: HashMap<String, String>?)
