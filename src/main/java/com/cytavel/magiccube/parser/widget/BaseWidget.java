package com.cytavel.magiccube.parser.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.cytavel.magiccube.model.contractmodel.ActionViewModel;
import com.cytavel.magiccube.model.contractmodel.BaseViewModel;
import com.cytavel.magiccube.model.contractmodel.ReportModel;
import com.cytavel.magiccube.parser.engine.LayoutEngine;
import com.cytavel.magiccube.parser.engine.NodeAdapter;
import com.cytavel.magiccube.parser.engine.YogaLayoutApplier;
import com.cytavel.magiccube.v2.ViewContext;
import com.cytavel.magiccube.v2.anim.JsonAnimator;
import com.cytavel.magiccube.v2.anim.WKAnimatorViewWrapper;
import com.cytavel.magiccube.v2.configs.MagicCube;
import com.cytavel.magiccube.v2.configs.WKTracker;
import com.cytavel.magiccube.v2.js.JsEngine;
import com.cytavel.magiccube.v2.log.Logger2;
import com.cytavel.magiccube.v2.template.ViewTemplate;
import com.cytavel.magiccube.v2.js.JsCallForwarder;
import com.cytavel.magiccube.widget.IParent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The widget of one card node: it makes its view once (initView), renders the node's model into it
 * through the node's template, and reports the node's exposure each time the view is shown. Java,
 * as its Kotlin callers read both {@code view} and {@code getView()}.
 */
public abstract class BaseWidget<VIEW extends View> implements IWidget {

    /** How the card's views are made and laid out: by Yoga nodes. */
    protected static final LayoutEngine viewEngine = new YogaLayoutApplier();

    protected final Context context;
    private NodeAdapter nodeAdapter;
    private ViewContext viewContext;
    private ViewTemplate template;
    private VIEW view;
    private WKAnimatorViewWrapper<VIEW> animatorWrapper;
    private OnWidgetAttachToWindowChangedHandler<VIEW> attachHandler;
    /** The animations a card script started on this widget, by their keys. */
    private final Map<String, JsonAnimator> animators = new HashMap<>();
    /** The node's bound values as last rendered, so a render applies only what changed. */
    protected final PropertiesObserver propertiesObserver = new PropertiesObserver();

    public BaseWidget(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    protected abstract VIEW initView();

    @Override
    public VIEW getView() {
        if (view == null) {
            view = initView();
        }
        return view;
    }

    /** What animations drive: the view's properties, sizes set through this widget. */
    public WKAnimatorViewWrapper<VIEW> getAnimatorWrapper() {
        if (animatorWrapper == null) {
            animatorWrapper = new WKAnimatorViewWrapper<>(this);
        }
        return animatorWrapper;
    }

    /** The view's layout node in its parent container (null outside a Yoga container). */
    public NodeAdapter getNodeAdapter() {
        return nodeAdapter;
    }

    public void setNodeAdapter(NodeAdapter nodeAdapter) {
        this.nodeAdapter = nodeAdapter;
    }

    /** The view's content changed its size: its container lays it out again. */
    public void markDirty() {
        if (nodeAdapter != null && nodeAdapter.getNode() != null) nodeAdapter.getNode().dirty();
        if (getView().getParent() instanceof IParent) {
            ((IParent) getView().getParent()).markDirty(getView());
        } else {
            getView().requestLayout();
        }
    }

    /** The card's setting (its root's enableImageRetry): failed images are loaded again. */
    protected boolean hasEnableImageRetry() {
        return viewContext != null && viewContext.isEnableImageRetry();
    }

    /** Plays the animation on this widget; one already running under its key is stopped. */
    @SuppressWarnings("unchecked")
    public void startAnimator(JsonAnimator animator) {
        JsonAnimator running = animators.put(animator.getKeyName(), animator);
        if (running != null) running.stop();
        animator.play((BaseWidget<View>) (BaseWidget<?>) this);
    }

    /** Stops and drops the animation started under the key. */
    public void removeAnimatorByKey(String key) {
        JsonAnimator running = animators.remove(key);
        if (running != null) running.stop();
    }

    /** Stops and drops every animation started on this widget. */
    public void clearAnimators() {
        for (JsonAnimator running : animators.values()) running.stop();
        animators.clear();
    }

    public void setWidth(int width) {
        ViewGroup.LayoutParams params = layoutParams();
        params.width = width;
        getView().setLayoutParams(params);
    }

    public void setHeight(int height) {
        ViewGroup.LayoutParams params = layoutParams();
        params.height = height;
        getView().setLayoutParams(params);
    }

    private ViewGroup.LayoutParams layoutParams() {
        ViewGroup.LayoutParams params = getView().getLayoutParams();
        return params != null ? params
                : new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public void setWidgetVisible(boolean visible) {
        getView().setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Renders the node: its layout (sizes, flex, padding, margins, as the widget has set them) applied to its view and
     * layout node, then the model as its template has filled it.
     */
    public void doRender(BaseViewModel baseViewModel, ViewTemplate template) {
        if (baseViewModel.getLayout() != null) {
            viewEngine.applyLayout(getView(), baseViewModel.getLayout(), nodeAdapter, template, false, propertiesObserver);
        }
        render(baseViewModel, template);
    }

    /** The common part of every node's render: its exposure is traced whenever the view is shown. */
    public void render(BaseViewModel baseViewModel, ViewTemplate template) {
        viewContext = template.getCardContext();
        this.template = template;
        if (attachHandler == null) {
            attachHandler = new OnWidgetAttachToWindowChangedHandler<>();
            getView().addOnAttachStateChangeListener(attachHandler);
        }
        attachHandler.init(baseViewModel, template, this);
    }

    /** Runs a node's event script (its action's script for the event) in the card's script engine, then applies its data. */
    public void handleJSLogicScript(String script, ViewTemplate template) {
        if (script == null || script.trim().isEmpty() || template == null) return;
        ViewContext cardContext = template.getCardContext();
        JsEngine engine = cardContext == null ? null : cardContext.getJsBridge();
        if (engine == null) return;
        try {
            engine.evaluate(script);
            engine.flush();
        } catch (Throwable t) {
            Logger2.INSTANCE.logException(t);
        }
    }

    /** The node's template as last rendered; null before the first render. */
    public ViewTemplate getTemplate() {
        return template;
    }

    /** Calls the card script's function of that name with the parameters (a node's event handler, such as a banner's page selected). */
    public void handleJSMethodWithParams(ViewTemplate template, String method, List<?> params) {
        ViewContext cardContext = template == null ? null : template.getCardContext();
        JsEngine engine = cardContext == null ? null : cardContext.getJsBridge();
        if (engine == null || method == null || method.trim().isEmpty()) return;
        JsCallForwarder forwarder = new JsCallForwarder();
        forwarder.setEngine(engine);
        forwarder.dispatchCall(method.trim(), new ArrayList<Object>(params));
        engine.flush();
    }

    /** Reports the node's exposure (its expose report: category, page, module, content, business info). */
    public void traceShow(ViewTemplate template, BaseViewModel viewModel) {
        ActionViewModel action = viewModel.getAction();
        ReportModel report = action == null || action.getExpose() == null ? null : action.getExpose().getReport();
        if (report == null) return;
        WKTracker tracker = MagicCube.INSTANCE.getTracker();
        if (tracker == null) return;
        HashMap<String, String> extras = new HashMap<>();
        putValue(extras, "mid", template, report.getMid());
        putValue(extras, "ctid", template, report.getCtid());
        putValue(extras, "buttonName", template, report.getButtonName());
        if (report.getBusInfo() instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) report.getBusInfo()).entrySet()) {
                if (entry.getKey() != null && entry.getValue() instanceof String) {
                    putValue(extras, entry.getKey().toString(), template, (String) entry.getValue());
                }
            }
        }
        String cid = template.getValue(report.getCid()).getString();
        String pid = template.getValue(report.getPid()).getString();
        tracker.reportExposure(cid == null ? "" : cid, pid == null ? "" : pid, extras);
    }

    private static void putValue(HashMap<String, String> extras, String key, ViewTemplate template, String value) {
        String filled = template.getValue(value).getString();
        if (filled != null) extras.put(key, filled);
    }

    @Override
    public void detachFromParent() {
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }
}
