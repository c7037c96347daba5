/*
 * Provides the marketing API's settings for six environments and joins the shared
 * EnvironmentRegistry on construction. Each config pairs a marketing API host with a socket host
 * on port 8000 and a logging URL. getBizType marks the instance as BizTypeEnum.MARKETING.
 */
package com.cytavel.gateway.enviroment.marketing;

import com.cytavel.gateway.core.environment.EnvironmentConfig;
import com.cytavel.gateway.core.environment.EnvironmentRegistry;
import com.cytavel.gateway.core.environment.SelectableViewHelperImpl;
import com.cytavel.gateway.enviroment.BizTypeEnum;
import com.cytavel.gateway.enviroment.server.ServerConfig;

/**
 * Marketing environment under app id "com.cytavel.marketing". Registration happens after super
 * has set the app id, env name and ServerConfig.
 */
public class MarketingEnvironment extends SelectableViewHelperImpl {
	/**
	 * initEnv feeds both the base class and a new ServerConfig, so the two start from the same
	 * environment name.
	 */
	public MarketingEnvironment(String initEnv) {
		super("com.cytavel.marketing", initEnv, new ServerConfig(initEnv));
		EnvironmentRegistry.getInstance().register(this);
	}
	
	@Override
	protected EnvironmentConfig getDevConfig() {
		// Values are positional: the API host without a scheme, the socket host, the port and the
		// logging URL. Swapping the first two would mix up the hosts.
		return EnvironmentConfig.create("dev-marketingapi.mobility.example",
				"legacy.example",
				8000,
				"https://dev-ubt.mobility.example/yukon_logging");
	}
	
	@Override
	protected EnvironmentConfig getFatConfig() {
		return EnvironmentConfig.create("fat-marketingapi.mobility.example",
				"fat.tcp.socket.example",
				8000,
				"https://fat-ubt.mobility.example/yukon_logging");
	}
	
	@Override
	protected EnvironmentConfig getUatConfig() {
		return EnvironmentConfig.create("uat-marketingapi.mobility.example",
				"uat.tcp.socket.example",
				8000,
				"https://uat-ubt.mobility.example/yukon_logging");
	}
	
	@Override
	protected EnvironmentConfig getVuatConfig() {
		// vuat has its own API host and socket host but shares the uat logging URL.
		return EnvironmentConfig.create("vuat-marketingapi.mobility.example",
				"vuat.tcp.socket.example",
				8000,
				"https://uat-ubt.mobility.example/yukon_logging");
	}
	
	@Override
	protected EnvironmentConfig getPreConfig() {
		return EnvironmentConfig.create("pre-marketingapi.mobility.example",
				"pre-tcp.mobility.example",
				8000,
				"https://pre-ubt.mobility.example/yukon_logging");
	}
	
	@Override
	protected EnvironmentConfig getProConfig() {
		// Production drops the environment prefix used by the other five API hosts.
		return EnvironmentConfig.create("marketingapi.mobility.example",
				"tcp.socket.example",
				8000,
				"https://ubt.mobility.example/yukon_logging");
	}
	
	@Override
	protected String getBizType() {
		// The business type comes from the enum, not from the app id.
		return BizTypeEnum.MARKETING.getBizType();
	}
}
