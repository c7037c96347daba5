/*
 * Connects a Flutter engine to native code: three method channels share one onMethodCall handler,
 * an event channel hands its sink to SparrowBridge, and platform view factories are registered on
 * attach. Only the "invokeMethod" call is dispatched; its map argument gives a method name and a
 * params map, passed with the current context and activity to FlutterMethodChannelHandler. The
 * activity lifecycle callbacks set and clear those two fields, so calls arriving before an
 * activity attaches or after it detaches pass nulls.
 */
package com.cytavel.sparrow;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;

import com.cytavel.bridge.SparrowBridge;
import com.cytavel.sparrow_gateway.exceptions.SparrowException;
import com.cytavel.sparrow_gateway.handler.FlutterMethodChannelHandler;
import com.cytavel.sparrow_gateway.props.CallbackStatus;
import com.cytavel.sparrow_gateway.props.SparrowCallback;
import com.cytavel.sparrow_gateway.utils.CallbackHelper;
import com.cytavel.sparrow_gateway.utils.MapUtils;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.Map;

/**
 * sparrow-android
 *
 * [SparrowPlugin]
 *
 * Flutter引擎与原生引擎桥梁
 * 所有桥接方法入口.
 */
public class SparrowPlugin implements FlutterPlugin, MethodChannel.MethodCallHandler, EventChannel.StreamHandler, ActivityAware {

    /**
     * All three channels route to this same handler; only the main channel is also handed to
     * SparrowBridge, wrapped.
     */
    private MethodChannel   sparrowChannel,    // 主通道
                            backupChannel,     // 备份
                            jsonChannel;       // Json通道.

    private EventChannel    eventChannel;

    /**
     * Application context taken from the attached activity, held only while an activity is
     * attached.
     */
    private Context context;

    private Activity activity;

    /**
     * 绑定到Flutter引擎
     */
    @Override
    public void onAttachedToEngine(@NonNull FlutterPlugin.FlutterPluginBinding binding) {

        // 设置主通道, 并且绑定处理接口.
        sparrowChannel = new MethodChannel(binding.getBinaryMessenger(), "__sparrow__");
        sparrowChannel.setMethodCallHandler(this);
        SparrowBridge.getMethodChannelBridge().setMethodChannel(new MethodChannelWrapper(sparrowChannel));

        // 备份
        backupChannel = new MethodChannel(binding.getBinaryMessenger(), "__sparrow_backup__");
        backupChannel.setMethodCallHandler(this);

        // json
        jsonChannel = new MethodChannel(binding.getBinaryMessenger(), "__sparrow_json__");
        jsonChannel.setMethodCallHandler(this);

        // event
        eventChannel = new EventChannel(binding.getBinaryMessenger(), "flutter_native_post");
        eventChannel.setStreamHandler(this);

        // Runs on every engine attach, so the factories are registered with each engine's own
        // registry.
        HBPlatformViewManager.registerWith(binding.getPlatformViewRegistry());
    }

    @Override
    public void onMethodCall(@NonNull MethodCall methodCall, @NonNull MethodChannel.Result result) {
        Log.d("SPARROW", "onMethodCall: " + methodCall.method + " : " + methodCall.arguments);
        // Wraps the channel result, so success or error replies for this call go through this one
        // object.
        SparrowPluginCallback pluginCallback = new SparrowPluginCallback(result);

        if("invokeMethod".equals(methodCall.method)) {
            // FAILURE stays the reported status when the arguments are not a Map or the exception
            // is not a SparrowException.
            CallbackStatus status = CallbackStatus.FAILURE;
            if (methodCall.arguments instanceof Map) {
                Map arguments   = (Map) methodCall.arguments;
                // The arguments map is read for two keys: "method" gives the action name and
                // "params" gives its parameter map.
                String method   = MapUtils.getStringValue(arguments, "method");
                Map parameters  = MapUtils.getMapValue(arguments, "params");
                try {
                    // 业务处理.
                    FlutterMethodChannelHandler.performAction(context, activity, method, parameters, new SparrowCallback(pluginCallback));
                } catch (Exception e) {
                    // A SparrowException carries its own status, which replaces the default
                    // FAILURE in the error reply.
                    if (e instanceof SparrowException) {
                        status = ((SparrowException)e).getStatus();
                    }
                    CallbackHelper.doFlutterErrorCallback(pluginCallback, status);
                }
            } else {
                CallbackHelper.doFlutterErrorCallback(pluginCallback, status);
            }
        } else {
            // Any method name other than "invokeMethod" is answered as not implemented.
            result.notImplemented();
        }
    }

    @Override
    public void onListen(Object arguments, EventChannel.EventSink events) {
        // A null sink is ignored, leaving whatever sink the bridge already holds.
        if (events != null) {
            SparrowBridge.getEventBridge().setEventSink(new EventSinkWrapper(events));
        }
    }

    @Override
    public void onCancel(Object arguments) {
        // Clearing the sink leaves the bridge without one until the next onListen.
        SparrowBridge.getEventBridge().clearEventSink();
    }

    @Override
    public void onAttachedToActivity(@NonNull ActivityPluginBinding binding) {
        // Both fields come from the same activity; the context is its application context.
        context = binding.getActivity().getApplicationContext();
        activity = binding.getActivity();
    }

    @Override
    public void onDetachedFromActivity() {
        context = null;
        activity = null;
    }

    /**
     * A configuration change reattaches through the same path as a first attach.
     */
    @Override
    public void onReattachedToActivityForConfigChanges(@NonNull ActivityPluginBinding binding) {
        onAttachedToActivity(binding);
    }

    @Override
    public void onDetachedFromActivityForConfigChanges() {
        // Both fields stay null between this detach and the matching reattach.
        onDetachedFromActivity();
    }

    @Override
    public void onDetachedFromEngine(@NonNull FlutterPlugin.FlutterPluginBinding binding) {
        // Assumes onAttachedToEngine ran first, since these fields are only assigned there; the
        // channels themselves are not cleared.
        sparrowChannel.setMethodCallHandler(null);
        backupChannel.setMethodCallHandler(null);
        jsonChannel.setMethodCallHandler(null);
        eventChannel.setStreamHandler(null);
    }
}
