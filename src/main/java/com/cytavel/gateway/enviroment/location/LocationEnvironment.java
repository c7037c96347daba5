/*
 * Holds the location service's settings for six environments and registers itself with
 * EnvironmentRegistry once built. getServerUrl appends an api path to the inherited config's
 * default server URL. For that reason the main hosts in these configs carry no path. Dev and fat
 * share one API host, and so do uat and vuat, while dev and fat keep separate logging URLs.
 */
package com.cytavel.gateway.enviroment.location;

import com.cytavel.gateway.core.environment.EnvironmentConfig;
import com.cytavel.gateway.core.environment.EnvironmentRegistry;
import com.cytavel.gateway.core.environment.SelectableViewHelperImpl;
import com.cytavel.gateway.enviroment.BizTypeEnum;
import com.cytavel.gateway.enviroment.server.ServerConfig;

/**
 * Location-service environment under app id "com.cytavel.location". All its configs pass an
 * empty secondary host and port -1, unlike Marketing and Life, which give a socket host and port
 * 8000.
 */
public class LocationEnvironment extends SelectableViewHelperImpl {

	/**
	 * The same initEnv value sets the base class's starting environment and builds the
	 * ServerConfig, so the two agree from the start.
	 */
	public LocationEnvironment(String initEnv) {
		super("com.cytavel.location", initEnv, new ServerConfig(initEnv));
		EnvironmentRegistry.getInstance().register(this);
	}

	@Override
	protected String getServerUrl() {
		return config.getDefaultServerUrl() + "/api";
	}

	@Override
	protected EnvironmentConfig getDevConfig() {
		// Dev points at the fat API host. Only its logging URL belongs to dev.
		return EnvironmentConfig.create(
				"https://fat-location-based-services.mobility.example",
				"",
				-1,
				"https://dev-ubt.mobility.example/yukon_logging");
	}

	@Override
	protected EnvironmentConfig getFatConfig() {
		return EnvironmentConfig.create(
				"https://fat-location-based-services.mobility.example",
				"",
				-1,
				"https://fat-ubt.mobility.example/yukon_logging");
	}

	@Override
	protected EnvironmentConfig getUatConfig() {
		return EnvironmentConfig.create(
				"https://uat-location-based-services.mobility-cn.example",
				"",
				-1,
				"https://uat-ubt.mobility.example/yukon_logging");
	}

	@Override
	protected EnvironmentConfig getVuatConfig() {
		// Returns exactly the same values as getUatConfig.
		return EnvironmentConfig.create(
				"https://uat-location-based-services.mobility-cn.example",
				"",
				-1,
				"https://uat-ubt.mobility.example/yukon_logging");
	}

	@Override
	protected EnvironmentConfig getPreConfig() {
		return EnvironmentConfig.create(
				"https://pre-location-based-services.mobility-cn.example",
				"",
				-1,
				"https://pre-ubt.mobility.example/yukon_logging");
	}

	@Override
	protected EnvironmentConfig getProConfig() {
		// The production host drops the environment prefix that the fat, uat and pre hosts carry.
		return EnvironmentConfig.create(
				"https://location-based-services.mobility.example",
				"",
				-1,
				"https://ubt.mobility.example/yukon_logging");
	}

	@Override
	protected String getBizType() {
		// Ties this instance to BizTypeEnum.LOCATION, independent of the app id string.
		return BizTypeEnum.LOCATION.getBizType();
	}
}
