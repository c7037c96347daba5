// Stand-in for Glide 4 under the name com.bumptech.glideMock (no registry serves it so): only the
// members that the app calls. The served Glide (3.7, com.bumptech.glide) does the loading.
package com.bumptech.glideMock;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.GenericRequestBuilder;
import com.bumptech.glide.GifTypeRequest;
import com.bumptech.glide.BitmapTypeRequest;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glideMock.load.DataSource;
import com.bumptech.glideMock.load.Transformation;
import com.bumptech.glideMock.load.engine.DiskCacheStrategy;
import com.bumptech.glideMock.load.engine.GlideException;
import com.bumptech.glideMock.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glideMock.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glideMock.load.resource.gif.GifDrawable;
import com.bumptech.glideMock.request.FutureTarget;
import com.bumptech.glideMock.request.RequestListener;
import com.bumptech.glideMock.request.RequestOptions;
import com.bumptech.glideMock.request.a.i;
import com.bumptech.glideMock.request.g;
import com.bumptech.glideMock.request.target.CustomViewTarget;
import com.bumptech.glideMock.request.target.Target;
import com.bumptech.glideMock.request.transition.Transition;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

/**
 * One load: what to load (a model: url, resource id, file, uri or bytes), as what (drawable,
 * bitmap or GIF), with which placeholder, error image, transformations and listeners, and where
 * to put it. The obfuscated names the app uses stand beside the plain ones: a() loads a model,
 * applies options, adds a listener or a transition, or puts the result into a view or target;
 * b() adds a listener or returns a future of the result; c() preloads.
 */
public class RequestBuilder<T> {

    enum Kind { DRAWABLE, BITMAP, GIF }

    private final Context context;
    private final Kind kind;
    private Object model;
    private final List<Transformation<Bitmap>> transformations = new ArrayList<>();
    private final List<g<T>> listeners = new ArrayList<>();
    private final List<RequestListener<T>> requestListeners = new ArrayList<>();
    private int placeholderId;
    private Drawable placeholderDrawable;
    private int errorId;
    private Drawable errorDrawable;
    private DiskCacheStrategy diskCacheStrategy;
    private boolean onlyRetrieveFromCache;
    private DrawableTransitionOptions transition;

    RequestBuilder(Context context, Kind kind) {
        this.context = context;
        this.kind = kind;
    }

    // ---- settings

    public RequestBuilder<T> load(Object model) {
        this.model = model;
        return this;
    }

    public RequestBuilder<T> a(Object model) {
        return load(model);
    }

    public RequestBuilder<T> apply(RequestOptions options) {
        transformations.addAll(options.getTransformations());
        return this;
    }

    public RequestBuilder<T> a(RequestOptions options) {
        return apply(options);
    }

    public RequestBuilder<T> placeholder(int resourceId) {
        placeholderId = resourceId;
        return this;
    }

    public RequestBuilder<T> placeholder(Drawable drawable) {
        placeholderDrawable = drawable;
        return this;
    }

    public RequestBuilder<T> error(int resourceId) {
        errorId = resourceId;
        return this;
    }

    public RequestBuilder<T> error(Drawable drawable) {
        errorDrawable = drawable;
        return this;
    }

    public RequestBuilder<T> diskCacheStrategy(DiskCacheStrategy strategy) {
        diskCacheStrategy = strategy;
        return this;
    }

    /** Loads only what the caches hold: a url is not fetched. */
    public RequestBuilder<T> onlyRetrieveFromCache(boolean flag) {
        onlyRetrieveFromCache = flag;
        return this;
    }

    /** No transition (the load shows without one unless a cross-fade is asked for). */
    public RequestBuilder<T> dontAnimate() {
        transition = null;
        return this;
    }

    public RequestBuilder<T> transition(DrawableTransitionOptions options) {
        transition = options;
        return this;
    }

    public RequestBuilder<T> a(DrawableTransitionOptions options) {
        return transition(options);
    }

    public RequestBuilder<T> a(g<T> listener) {
        listeners.add(listener);
        return this;
    }

    public RequestBuilder<T> b(g<T> listener) {
        return a(listener);
    }

    public RequestBuilder<T> a(RequestListener<T> listener) {
        requestListeners.add(listener);
        return this;
    }

    // ---- running

    /** Loads into the view, replacing what it shows. */
    public Target<T> into(ImageView view) {
        ImageTarget<T> target = new ImageTarget<>(view);
        served(target).into(view);
        return target;
    }

    public Target<T> a(ImageView view) {
        return into(view);
    }

    public <Y extends i<T>> Y into(Y target) {
        final Target<T> listenerTarget = asTarget(target);
        GenericRequestBuilder served = served(listenerTarget);
        if (target instanceof CustomViewTarget) {
            served.into(new com.bumptech.glide.request.target.ViewTarget<View, Object>(((CustomViewTarget<?, ?>) target).getView()) {
                @Override
                public void onResourceReady(Object resource, GlideAnimation<? super Object> animation) {
                    deliver(target, resource);
                }

                @Override
                public void onLoadStarted(Drawable placeholder) {
                    target.onLoadStarted(placeholder);
                }

                @Override
                public void onLoadFailed(Exception e, Drawable errorDrawable) {
                    target.onLoadFailed(errorDrawable);
                }

                @Override
                public void onLoadCleared(Drawable placeholder) {
                    target.onLoadCleared(placeholder);
                }
            });
        } else {
            served.into(new com.bumptech.glide.request.target.SimpleTarget<Object>() {
                @Override
                public void onResourceReady(Object resource, GlideAnimation<? super Object> animation) {
                    deliver(target, resource);
                }

                @Override
                public void onLoadStarted(Drawable placeholder) {
                    target.onLoadStarted(placeholder);
                }

                @Override
                public void onLoadFailed(Exception e, Drawable errorDrawable) {
                    target.onLoadFailed(errorDrawable);
                }

                @Override
                public void onLoadCleared(Drawable placeholder) {
                    target.onLoadCleared(placeholder);
                }
            });
        }
        return target;
    }

    public <Y extends i<T>> Y a(Y target) {
        return into(target);
    }

    @SuppressWarnings("unchecked")
    private void deliver(i<T> target, Object servedResource) {
        T resource = (T) convert(servedResource);
        target.onResourceReady(resource, null);
        if (resource instanceof Animatable && kind == Kind.DRAWABLE) {
            ((Animatable) resource).start();
        }
    }

    /** Loads without showing it anywhere; the listeners still hear of it. */
    public Target<T> preload() {
        Target<T> target = new ImageTarget<>(null);
        served(target).preload();
        return target;
    }

    public i<T> c() {
        return preload();
    }

    /** The result, for a caller off the main thread to wait for. */
    public FutureTarget<T> submit() {
        final com.bumptech.glide.request.FutureTarget<?> future = served(new ImageTarget<>(null))
                .into(com.bumptech.glide.request.target.Target.SIZE_ORIGINAL, com.bumptech.glide.request.target.Target.SIZE_ORIGINAL);
        return new FutureTarget<T>() {
            @SuppressWarnings("unchecked")
            @Override
            public T get() throws InterruptedException, ExecutionException {
                return (T) convert(future.get());
            }
        };
    }

    public FutureTarget<T> b() {
        return submit();
    }

    // ---- the served Glide

    Object convert(Object servedResource) {
        if (servedResource instanceof com.bumptech.glide.load.resource.gif.GifDrawable && kind == Kind.GIF) {
            return new GifDrawable((com.bumptech.glide.load.resource.gif.GifDrawable) servedResource);
        }
        return servedResource;
    }

    private static <R> Target<R> asTarget(final i<R> target) {
        if (target instanceof Target) {
            return (Target<R>) target;
        }
        return new Target<R>() {
            @Override
            public void onLoadStarted(Drawable placeholder) {
                target.onLoadStarted(placeholder);
            }

            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                target.onLoadFailed(errorDrawable);
            }

            @Override
            public void onResourceReady(R resource, Transition<? super R> transition) {
                target.onResourceReady(resource, transition);
            }

            @Override
            public void onLoadCleared(Drawable placeholder) {
                target.onLoadCleared(placeholder);
            }
        };
    }

    /** The served Glide's request for this load, its listeners told of the target. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private GenericRequestBuilder served(final Target<T> listenerTarget) {
        com.bumptech.glide.RequestManager manager = ServedGlide.manager(context);
        DrawableTypeRequest base;
        if (onlyRetrieveFromCache && model instanceof String) {
            // A fetcher that never fetches, under the url's own cache key: only the caches answer.
            final String url = (String) model;
            base = manager.using((com.bumptech.glide.load.model.stream.StreamModelLoader<String>) (m, width, height) ->
                    new com.bumptech.glide.load.data.DataFetcher<java.io.InputStream>() {
                        @Override
                        public java.io.InputStream loadData(com.bumptech.glide.Priority priority) throws Exception {
                            throw new java.io.IOException("Not in the cache: " + url);
                        }

                        @Override
                        public void cleanup() {
                        }

                        @Override
                        public String getId() {
                            return url;
                        }

                        @Override
                        public void cancel() {
                        }
                    }).load(url);
        } else if (model instanceof byte[]) {
            base = manager.load((byte[]) model);
        } else if (model instanceof Integer) {
            base = manager.load((Integer) model);
        } else if (model instanceof Uri) {
            base = manager.load((Uri) model);
        } else if (model instanceof File) {
            base = manager.load((File) model);
        } else if (model == null || model instanceof String) {
            base = manager.load((String) model);
        } else {
            base = manager.load(model);
        }
        com.bumptech.glide.load.resource.bitmap.BitmapTransformation[] served =
                new com.bumptech.glide.load.resource.bitmap.BitmapTransformation[transformations.size()];
        for (int n = 0; n < served.length; n++) {
            served[n] = ((BitmapTransformation) transformations.get(n)).toServed(context);
        }
        GenericRequestBuilder request;
        if (kind == Kind.BITMAP) {
            BitmapTypeRequest bitmap = base.asBitmap();
            if (served.length > 0) {
                bitmap.transform(served);
            }
            request = bitmap;
        } else if (kind == Kind.GIF) {
            GifTypeRequest gif = base.asGif();
            if (served.length > 0) {
                gif.transformFrame(served);
            }
            request = gif;
        } else {
            if (served.length > 0) {
                base.transform(served);
            }
            if (transition != null && transition.isCrossFade()) {
                base.crossFade();
            } else {
                base.dontAnimate();
            }
            request = base;
        }
        if (placeholderId != 0) {
            request.placeholder(placeholderId);
        } else if (placeholderDrawable != null) {
            request.placeholder(placeholderDrawable);
        }
        if (errorId != 0) {
            request.error(errorId);
        } else if (errorDrawable != null) {
            request.error(errorDrawable);
        }
        if (diskCacheStrategy != null) {
            request.diskCacheStrategy(diskCacheStrategy.toServed());
        }
        if (!listeners.isEmpty() || !requestListeners.isEmpty()) {
            request.listener(new com.bumptech.glide.request.RequestListener<Object, Object>() {
                @Override
                public boolean onException(Exception e, Object m, com.bumptech.glide.request.target.Target<Object> t, boolean isFirstResource) {
                    return notifyFailed(listenerTarget, new GlideException("Load failed: " + m, e));
                }

                @Override
                public boolean onResourceReady(Object resource, Object m, com.bumptech.glide.request.target.Target<Object> t,
                                               boolean isFromMemoryCache, boolean isFirstResource) {
                    T converted = (T) convert(resource);
                    DataSource source = isFromMemoryCache ? DataSource.MEMORY_CACHE : DataSource.REMOTE;
                    boolean handled = false;
                    for (g<T> listener : new ArrayList<>(listeners)) {
                        handled |= listener.onResourceReady(converted, model, listenerTarget, source, isFirstResource);
                    }
                    for (RequestListener<T> listener : new ArrayList<>(requestListeners)) {
                        handled |= listener.onResourceReady(converted, model, listenerTarget, source, isFirstResource);
                    }
                    return handled;
                }
            });
        }
        return request;
    }

    private boolean notifyFailed(Target<T> target, GlideException e) {
        boolean handled = false;
        for (g<T> listener : new ArrayList<>(listeners)) {
            handled |= listener.onLoadFailed(e, model, target, true);
        }
        for (RequestListener<T> listener : new ArrayList<>(requestListeners)) {
            handled |= listener.onLoadFailed(e, model, target, true);
        }
        return handled;
    }

    /** A target standing for an image view (or for no view, for preloads and futures). */
    static final class ImageTarget<R> implements Target<R> {
        private final ImageView view;

        ImageTarget(ImageView view) {
            this.view = view;
        }

        @Override
        public void onLoadStarted(Drawable placeholder) {
            if (view != null) {
                view.setImageDrawable(placeholder);
            }
        }

        @Override
        public void onLoadFailed(Drawable errorDrawable) {
            if (view != null) {
                view.setImageDrawable(errorDrawable);
            }
        }

        @Override
        public void onResourceReady(R resource, Transition<? super R> transition) {
            if (view == null) {
                return;
            }
            if (resource instanceof Drawable) {
                view.setImageDrawable((Drawable) resource);
            } else if (resource instanceof Bitmap) {
                view.setImageBitmap((Bitmap) resource);
            }
        }

        @Override
        public void onLoadCleared(Drawable placeholder) {
            onLoadStarted(placeholder);
        }
    }
}
