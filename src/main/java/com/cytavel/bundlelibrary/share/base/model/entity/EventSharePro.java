package com.cytavel.bundlelibrary.share.base.model.entity;

public class EventSharePro extends SharePro {
}
