/*
 * Chooses a logo bitmap and its frame settings for a generated code, and keeps both available to a
 * host through getLogo and getLogoConfig. Preset buttons decode bundled images, the album button
 * asks the host to pick an image, and the picked uri comes back through the RxBus subscriber
 * onLogoPicked. Rulers and colour panels update a mirror field and the matching LogoConfig setter
 * together, so the config always holds the latest values. Each real change ends in notifyChange,
 * and the bus registration made in initView lasts until unregister is called.
 */
package com.zennemex.netty.ui.qr;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zennemex.base.prefs.AppUtils;
import com.zennemex.base.rxbus.RxBus;
import com.zennemex.base.rxbus.Subscribe;
import com.zennemex.netty.R;
import com.zennemex.netty.bean.RxEventHeadBean;
import com.zennemex.netty.util.FileUtils;
import com.zennemex.netty.view.ColorCheckPanel;
import com.zennemex.netty.view.ScaleRulerView;
import com.google.zxing.LogoConfig;

public class DrawLogoView extends FrameLayout implements View.OnClickListener {

    /**
     * A null value means no logo; the nothing button sets it to null.
     */
    private Bitmap logo;
    private LogoChangeListener selectListener;

    ScaleRulerView borderRuler;
    ScaleRulerView paddingRuler;
    ScaleRulerView marginRuler;
    TextView borderSizeText;
    TextView paddingSizeText;
    TextView marginSizeText;
    ColorCheckPanel borderColorPanel;
    ColorCheckPanel panelColorPanel;
    ColorCheckPanel backgroundColorPanel;

    /**
     * Must be declared before the mirror fields below, because field initializers run in textual
     * order and those fields read this object's getters.
     */
    private LogoConfig logoConfig = new LogoConfig();

    /**
     * Remembers the last source that counted as a change, so a repeated tap on the same preset
     * sends no event.
     */
    private int selectedId = R.id.nothing;

    /**
     * These mirror fields start from LogoConfig's defaults, so the rulers and panels open on the
     * values the config already holds.
     */
    private int borderSize = logoConfig.getBorderSize();
    private int padding = logoConfig.getPadding();
    private int margin = logoConfig.getMargin();
    private String borderColor = logoConfig.getBorderColor();
    private String panelColor = logoConfig.getPanelColor();
    private String backgroundColor = logoConfig.getBackgroundColor();

    public DrawLogoView(@NonNull Context context) {
        super(context);
        initView();
    }

    public DrawLogoView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        View view = LayoutInflater.from(getContext()).inflate(R.layout.draw_logo_set, this, false);

        // Seven buttons share onClick, which tells them apart by view id.
        view.findViewById(R.id.nothing).setOnClickListener(this);
        view.findViewById(R.id.album).setOnClickListener(this);
        view.findViewById(R.id.weixin).setOnClickListener(this);
        view.findViewById(R.id.weibo).setOnClickListener(this);
        view.findViewById(R.id.qq).setOnClickListener(this);
        view.findViewById(R.id.alipay).setOnClickListener(this);
        view.findViewById(R.id.taobao).setOnClickListener(this);

        addView(view);

        // Registers this view on the bus so that the @Subscribe method onLogoPicked can receive
        // picked images.
        RxBus.getInstance().register(this);

        bindViews(view);

        borderSizeText.setText(borderSize + "");
        // Gets the mirror value as its first argument, so the ruler opens on the number shown in
        // the label.
        borderRuler.setRange(borderSize, 10, 0);
        borderRuler.setValueChangeListener((value) -> {
            onBorderSizeChange(value);
        });

        paddingSizeText.setText(padding + "");
        paddingRuler.setRange(padding, 10, 0);
        paddingRuler.setValueChangeListener(new ScaleRulerView.ValueChangeListener() {
            @Override
            public void onValueChange(float value) {
                if (padding != (int) value) {
                    padding = (int) value;
                    // The config setter runs together with the mirror update, so the config never
                    // lags behind the label.
                    logoConfig.setPadding(padding);
                    paddingSizeText.setText(padding + "");
                    notifyChange();
                }
            }
        });


        marginSizeText.setText(margin + "");
        marginRuler.setRange(margin, 10, 0);
        marginRuler.setValueChangeListener(new ScaleRulerView.ValueChangeListener() {
            @Override
            public void onValueChange(float value) {
                if (margin != (int) value) {
                    margin = (int) value;
                    logoConfig.setMargin(margin);
                    marginSizeText.setText(margin + "");
                    notifyChange();
                }
            }
        });

        borderColorPanel.setColor(borderColor);
        borderColorPanel.setOnColorChangeListener(new ColorCheckPanel.ColorChangeListener() {
            @Override
            public void onColor(String color) {
                if (!color.equals(borderColor)) {
                    borderColor = color;
                    logoConfig.setBorderColor(borderColor);
                    notifyChange();
                }
            }
        });

        panelColorPanel.setColor(panelColor);
        panelColorPanel.setOnColorChangeListener(new ColorCheckPanel.ColorChangeListener() {
            @Override
            public void onColor(String color) {
                if (!color.equals(panelColor)) {
                    panelColor = color;
                    logoConfig.setPanelColor(panelColor);
                    notifyChange();
                }
            }
        });

        backgroundColorPanel.setColor(backgroundColor);
        backgroundColorPanel.setOnColorChangeListener(new ColorCheckPanel.ColorChangeListener() {
            @Override
            public void onColor(String color) {
                if (!color.equals(backgroundColor)) {
                    backgroundColor = color;
                    logoConfig.setBackgroundColor(backgroundColor);
                    notifyChange();
                }
            }
        });
    }

    /**
     * Truncates the float to an int the same way the other rulers do; for example, 4.9 becomes 4,
     * and nothing happens while the int stays the same.
     */
    private void onBorderSizeChange(float value) {
        if (borderSize != (int) value) {
            borderSize = (int) value;
            logoConfig.setBorderSize(borderSize);
            borderSizeText.setText(borderSize + "");
            notifyChange();
        }
    }

    private void bindViews(View view) {
        borderRuler = view.findViewById(R.id.srv_border);
        paddingRuler = view.findViewById(R.id.srv_padding);
        marginRuler = view.findViewById(R.id.srv_margin);
        borderSizeText = view.findViewById(R.id.tv_border_size);
        paddingSizeText = view.findViewById(R.id.tv_padding_size);
        marginSizeText = view.findViewById(R.id.tv_margin_size);
        borderColorPanel = view.findViewById(R.id.cpv_border);
        panelColorPanel = view.findViewById(R.id.cpv_panel);
        backgroundColorPanel = view.findViewById(R.id.cpv_background);
    }

    /**
     * Returns the live instance, which the setters above keep updating.
     */
    public LogoConfig getLogoConfig() {
        return logoConfig;
    }

    public Bitmap getLogo() {
        return logo;
    }

    /**
     * Notifies on every call, even when the same bitmap is set again, and leaves selectedId
     * unchanged.
     */
    public void setLogo(Bitmap logo) {
        this.logo = logo;
        notifyChange();
    }

    public void setDrawSelectListener(LogoChangeListener selectListener) {
        this.selectListener = selectListener;
    }

    private void notifyChange() {
        if (selectListener != null) {
            selectListener.onChange();
        }
    }

    @Override
    public void onClick(View v) {
        // Only a source different from selectedId counts as a change, and only a change updates
        // selectedId.
        boolean change = false;
        int id = v.getId();
        if (id == R.id.nothing) {
            // The logo is cleared before the check, so it is null afterwards even when nothing was
            // already selected and no event is sent.
            logo = null;
            if (selectedId != R.id.nothing) {
                change = true;
            }
        } else if (id == R.id.album) {
            // Changes neither logo nor selectedId; the chosen image arrives later through
            // onLogoPicked.
            if (selectListener != null) {
                selectListener.onAlbumClick();
            }
        } else if (id == R.id.weibo) {
            // Each preset tap decodes its bitmap again, even when this preset is already selected
            // and no event follows.
            logo = BitmapFactory.decodeResource(getResources(), R.mipmap.big_weibo);
            if (selectedId != R.id.weibo) {
                change = true;
            }
        } else if (id == R.id.qq) {
            logo = BitmapFactory.decodeResource(getResources(), R.mipmap.big_qq);
            if (selectedId != R.id.qq) {
                change = true;
            }
        } else if (id == R.id.weixin) {
            logo = BitmapFactory.decodeResource(getResources(), R.mipmap.big_weixin);
            if (selectedId != R.id.weixin) {
                change = true;
            }
        } else if (id == R.id.alipay) {
            logo = BitmapFactory.decodeResource(getResources(), R.mipmap.big_alipay);
            if (selectedId != R.id.alipay) {
                change = true;
            }
        } else if (id == R.id.taobao) {
            logo = BitmapFactory.decodeResource(getResources(), R.mipmap.big_taobao);
            if (selectedId != R.id.taobao) {
                change = true;
            }
        }
        if (change) {
            selectedId = id;
            notifyChange();
        }
    }

    /**
     * Pairs with the register call in initView.
     */
    public void unregister() {
        RxBus.getInstance().unregister(this);
    }

    // Receives the uri of an image chosen elsewhere and uses it as the logo
    @Subscribe(code = 10005)
    public void onLogoPicked(RxEventHeadBean eventHeadBean) {
        Uri uri = eventHeadBean.getUri();
        // A missing uri leaves the current logo and selectedId as they are.
        if (uri == null) {
            return;
        }
        // Resolves the uri to a file path and decodes that file into the logo.
        logo = BitmapFactory.decodeFile(FileUtils.getFilePathFromUri(AppUtils.getContext(), uri));
        // The album is now the source, so a tap on the earlier preset or on nothing is a change.
        selectedId = R.id.album;
        notifyChange();
    }

    public interface LogoChangeListener {

        void onAlbumClick();

        void onChange();
    }

}
