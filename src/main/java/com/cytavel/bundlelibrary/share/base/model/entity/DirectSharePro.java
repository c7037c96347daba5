package com.cytavel.bundlelibrary.share.base.model.entity;

public class DirectSharePro extends SharePro {
}
