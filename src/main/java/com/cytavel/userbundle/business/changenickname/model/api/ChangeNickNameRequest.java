/*
 * Request for the user.account.setNickName call, built on a request type that requires login.
 * Unknown JSON properties are ignored, and setNickName returns this so calls can be chained.
 */
package com.cytavel.userbundle.business.changenickname.model.api;

import com.cytavel.userbundle.netapi.UserEmptyMustLoginApiRequest;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ChangeNickNameRequest extends UserEmptyMustLoginApiRequest
{
	private String nickName;

	public ChangeNickNameRequest()
	{
		super("user.account.setNickName");
	}

	public String getNickName()
	{
		return nickName;
	}

	public ChangeNickNameRequest setNickName(String nickName)
	{
		this.nickName = nickName;
		return this;
	}
}
