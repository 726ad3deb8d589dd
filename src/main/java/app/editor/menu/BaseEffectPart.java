/*
 * Applies Android media effects to the image in the GL editor, one effect at a time, through a
 * menu of effects, a slider and OK/cancel buttons. The effect list comes from effectClassNames,
 * filtered against EffectFactory support once initEffectContext has created a factory on the
 * current GL context. Picking a menu item creates the Effect, sets a default value, sends it to
 * the controller for preview and opens the slider panel; releasing the slider updates the
 * parameter. Confirming records an EffectCommand in commandHistory and commits, so
 * applyCommandHistory can later replay every confirmed effect in order.
 */
package app.editor.menu;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.media.effect.Effect;
import android.media.effect.EffectContext;
import android.media.effect.EffectFactory;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import app.base.ClassRegistry;
import app.photopreview.LayoutIds;
import app.photopreview.ViewIds;

import app.model.layer.Layer;
import app.model.layer.SimpleLayer;

import app.ui.BaseEditorHelper;
import app.ui.ControlHelper;

import app.edit.EditContext;

import app.view.ViewFactory;

import collage.base.BaseEditorGLSurfaceView;

import logging.Logger;

import crashlog.CrashReporter;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseEffectPart extends ControlHelper implements View.OnClickListener, ViewFactory {
    /**
     * Effect class names, indexed by command number; ".FLIP_" entries are pseudo-names that map to
     * FlipEffect with a horizontal or vertical flag.
     */
    private final String[] effectClassNames;
    /**
     * Icon keys read at the same index as effectClassNames, so entry i of both arrays must
     * describe the same effect.
     */
    private final String[] effectMenuKeys;
    /**
     * Holds EffectCommand objects in the order they were confirmed; applyCommandHistory replays
     * them in this order.
     */
    protected List commandHistory;
    /**
     * Index into effectClassNames of the effect being edited, or -1 when none is active.
     */
    protected int currentCommand;
    private EffectFactory effectFactory;
    protected List supportedMenuItems;
    /**
     * The live Effect; it is released before a new one replaces it.
     */
    private Effect effect ;

    /**
     * Slider position in the 0..1 range; applyParameters scales it to each effect's own parameter
     * range.
     */
    private float value;
    private float secondValue;

    /**
     * One confirmed edit: the effect index plus the slider values in force when OK was pressed.
     */
    public static class EffectCommand {
        int command;
        float value;
        float secondValue;
    }

    public BaseEffectPart(EditContext editContext, BaseEditorHelper aHelper, BaseEditorGLSurfaceView surfaceView) {
        super(editContext,aHelper, surfaceView);
        // In wide layout only the first eleven effects are offered, so the flip entries and the
        // later filters never reach the menu.
        if (ClassRegistry.wideLayout) {
            this.effectClassNames = new String[]{"android.media.effect.effects.AutoFixEffect", "android.media.effect.effects.ColorTemperatureEffect", "android.media.effect.effects.SaturateEffect", "android.media.effect.effects.VignetteEffect", "android.media.effect.effects.ContrastEffect", "android.media.effect.effects.BrightnessEffect", "android.media.effect.effects.TintEffect", "android.media.effect.effects.SharpenEffect", "android.media.effect.effects.GrainEffect", "android.media.effect.effects.FisheyeEffect", "android.media.effect.effects.FillLightEffect"};
        } else {
            this.effectClassNames = new String[]{"android.media.effect.effects.AutoFixEffect", "android.media.effect.effects.ColorTemperatureEffect", "android.media.effect.effects.SaturateEffect", "android.media.effect.effects.VignetteEffect", "android.media.effect.effects.ContrastEffect", "android.media.effect.effects.BrightnessEffect", "android.media.effect.effects.TintEffect", "android.media.effect.effects.SharpenEffect", "android.media.effect.effects.GrainEffect", "android.media.effect.effects.FisheyeEffect", "android.media.effect.effects.FillLightEffect", ".FLIP_HEffect", ".FLIP_VEffect", "android.media.effect.effects.SepiaEffect", "android.media.effect.effects.PosterizeEffect", "android.media.effect.effects.NegativeEffect", "android.media.effect.effects.LomoishEffect", "android.media.effect.effects.GrayscaleEffect", "android.media.effect.effects.DocumentaryEffect", "android.media.effect.effects.CrossProcessEffect"};
        }
        this.effectMenuKeys = new String[]{"effect_auto_fix", "effect_temperature", "effect_saturate", "effect_vignette", "effect_contrast", "effect_brightness", "effect_tint", "effect_sharpen", "effect_grain", "effect_fisheye", "effect_fill_light", "flip_h", "flip_v", "effect_sepia", "effect_posterize", "effect_negative", "effect_lomoish", "effect_grayscale", "effect_documentary", "effect_cross_process"};
        this.commandHistory = new ArrayList();
        this.supportedMenuItems = new ArrayList();
        // Starts with no effect selected.
        this.currentCommand = -1;
    }

    public void setController(BaseEditorGLSurfaceView aController){
        controller = aController;
    }

    @Override
    public View createView(int aIndex, float value) {
        int layout = LayoutIds.effectSlider;
        if (aIndex >= 10) {
            layout = LayoutIds.effectPanel;
        }
        LayoutInflater inflater = this.activity.getLayoutInflater();
        View previousView = inflater.inflate(layout, null);
        TextView valueTextView = (TextView) previousView.findViewById(ViewIds.label);
        valueTextView.setText(effectDisplayName(aIndex));

        View aView = previousView.findViewById(ViewIds.seekBar);
        if (aView != null) {
            SeekBar barView = (SeekBar) aView;
            barView.setProgress((int) (value * 100.0f));
            barView.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // onFirstSliderChanged does nothing here, so dragging gives no preview; the
                    // effect updates only on release.
                    onFirstSliderChanged(((float) progress) / 100.0f);
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    onFirstSliderReleased(((float) seekBar.getProgress()) / 100.0f);
                }
            });
            barView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    }
                    // the touch is never consumed, the seek bar handles it
                    return false;
                }
            });
        }
        // Both buttons route to onClick, which tells them apart by view id.
        View cancelButton = (ImageButton) previousView.findViewById(ViewIds.cancelButton);
        View okButton = (ImageButton) previousView.findViewById(ViewIds.confirmButton);
        cancelButton.setOnClickListener(this);
        okButton.setOnClickListener(this);
        return previousView;
    }

    /**
     * Lets the anonymous listener in onMenuItemClicked read the private value field.
     */
    static float getValue(BaseEffectPart part) {
        return part.value;
    }

    /**
     * Builds a short label from the class name: the text between the last '.' and "Effect". For
     * example, "…ColorTemperatureEffect" gives "ColorTemperature", which maps to "Temp".
     * "…SharpenEffect" gives "Sharpen", which is cut to six letters, "Sharpe". ".FLIP_HEffect"
     * gives "FLIP_H".
     */
    private String effectDisplayName(int aIndex) {
        if (aIndex == -1) {
            return "";
        }
        String name = this.effectClassNames[aIndex];
        name = name.substring(name.lastIndexOf(".") + 1, name.lastIndexOf("Effect"));
        if (name.equals("ColorTemperature")) {
            return "Temp";
        }
        if (name.equals("Brightness")) {
            return "Bright";
        }
        if (name.equals("Grayscale")) {
            return "Gray";
        }
        if (name.equals("Posterize")) {
            return "Poster";
        }
        return name.length() > 6 ? name.substring(0, 6) : name;
    }

    @Override
    public void onFirstSliderReleased(float aValue) {
        value = aValue;
        applyParameters();
        controller.setEffect(effect);
    }

    @Override
    public void onFirstSliderChanged(float aValue) {
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ViewIds.confirmButton) {
            confirmSelection();
        } else if (id == ViewIds.cancelButton) {
            currentCommand = -1;
            controller.cancelEffect();
            super.cancelSelection();
        }
    }

    /**
     * Fills the menu only once: later calls do nothing while supportedMenuItems is non-empty. It
     * also does nothing when no factory exists. Each SimpleLayer carries its index into
     * effectClassNames, not its menu position, so skipping an unsupported effect does not shift
     * the command numbers.
     */
    protected void buildMenuItems() {
        int i = 0;
        if (items == null) {
            items = new ArrayList();
        }
        if (supportedMenuItems.size() == 0) {
            if (effectFactory != null) {
                String[] strArr = effectClassNames;
                int length = strArr.length;
                while (i < length) {
                    // Flip pseudo-names cannot be checked directly, so support is tested on the
                    // real FlipEffect class.
                    if (EffectFactory.isEffectSupported(strArr[i].contains(".FLIP_") ? "android.media.effect.effects.FlipEffect" : strArr[i])) {
                        SimpleLayer opTypeDesc = new SimpleLayer(effectDisplayName(i), "menus/" + effectMenuKeys[i] + ".png", i);
                        items.add(opTypeDesc);
                        supportedMenuItems.add(opTypeDesc);
                    }
                    i++;
                }
                return;
            }
        }
    }


    /**
     * Replays each recorded command against the current image. Each effect is recreated from its
     * class name, given the stored values and applied through applyEffectToCurrent. Commands
     * stored as -1 (confirmed with nothing selected) are skipped. This needs a factory from
     * initEffectContext; without one nothing is replayed.
     */
    protected void applyCommandHistory() {
        String[] strArr = effectClassNames;
        if (strArr != null && strArr.length > 0 && effectFactory != null) {
            for(EffectCommand cmd: ((List<EffectCommand>)commandHistory)){
                // Restores the stored values into the shared fields because applyParameters reads
                // them from there.
                value = cmd.value;
                secondValue = cmd.secondValue;
                currentCommand = cmd.command;
                Logger.log("PartHelper", "v1:" + value+" v2:"+secondValue+" curCmd:"+currentCommand);
                if (currentCommand != -1) {
                    Effect effect1 = this.effect;
                    if (effect1 != null) {
                        effect1.release();
                    }
                    String effectClassName = effectClassNames[currentCommand];
                    if (effectClassName.contains(".FLIP_")) {
                        this.effect = this.effectFactory.createEffect("android.media.effect.effects.FlipEffect");
                    } else {
                        this.effect = this.effectFactory.createEffect(effectClassName);
                    }
                    applyParameters();
                    controller.applyEffectToCurrent(effect);
                }
            }
        }
    }

    /**
     * Maps the current effect to a parameter setter in two steps: class name to case number, then
     * case number to setParameter. Effects with no case, such as Sepia or Negative, get no
     * parameter. Contrast and brightness double the value, so 0.7 becomes 1.4. Saturate maps 0..1
     * to -1..1, so 0.8 becomes 0.6. The tint is an integer derived from the value.
     */
    private void applyParameters() {
        int i = this.currentCommand;
        int c = -1;
        if (i != -1) {
            String str = effectClassNames[i];
            switch (str) {
                case "android.media.effect.effects.TintEffect":
                    c = 0;
                    break;
                case "android.media.effect.effects.FisheyeEffect":
                    c = 1;
                    break;
                case "android.media.effect.effects.ColorTemperatureEffect":
                    c = 2;
                    break;
                case "android.media.effect.effects.ContrastEffect":
                    c = 3;
                    break;
                case "android.media.effect.effects.SharpenEffect":
                    c = 4;
                    break;
                case "android.media.effect.effects.SaturateEffect":
                    c = 5;
                    break;
                case "android.media.effect.effects.GrainEffect":
                    c = 6;
                    break;
                // Both flips set only their own boolean flag on a freshly created FlipEffect.
                case ".FLIP_VEffect":
                    c = 7;
                    break;
                case "android.media.effect.effects.AutoFixEffect":
                    c = 8;
                    break;
                case ".FLIP_HEffect":
                    c = 9;
                    break;
                case "android.media.effect.effects.BrightnessEffect":
                    c = 10;
                    break;
                case "android.media.effect.effects.VignetteEffect":
                    c = 11;
                    break;
                case "android.media.effect.effects.FillLightEffect":
                    c = 12;
                    break;
                default:
                    break;
            }
            switch (c) {
                case 0:
                    this.effect.setParameter("tint", Integer.valueOf((int) ((this.value * 1.6777215E7f) - 1.6777216E7f)));
                    return;
                case 1:
                    this.effect.setParameter("scale", Float.valueOf(this.value));
                    return;
                case 2:
                    this.effect.setParameter("scale", Float.valueOf(this.value));
                    return;
                case 3:
                    this.effect.setParameter("contrast", Float.valueOf(this.value * 2.0f));
                    return;
                case 4:
                    this.effect.setParameter("scale", Float.valueOf(this.value));
                    return;
                case 5:
                    this.effect.setParameter("scale", Float.valueOf((this.value * 2.0f) - 1.0f));
                    return;
                case 6:
                    this.effect.setParameter("strength", Float.valueOf(this.value));
                    return;
                case 7:
                    this.effect.setParameter("vertical", Boolean.valueOf(true));
                    return;
                case 8:
                    this.effect.setParameter("scale", Float.valueOf(this.value));
                    return;
                case 9:
                    this.effect.setParameter("horizontal", Boolean.valueOf(true));
                    return;
                case 10:
                    this.effect.setParameter("brightness", Float.valueOf(this.value * 2.0f));
                    return;
                case 11:
                    this.effect.setParameter("scale", Float.valueOf(this.value));
                    return;
                case 12:
                    this.effect.setParameter("strength", Float.valueOf(this.value));
                    return;
                default:
                    return;
            }
        }
    }

    @Override
    public void onMenuItemClicked(int aPosition) {
        Logger.log("PartHelper", "onMenuClick() position:" + aPosition+" menu.size:"+items.size());
        if (aPosition < items.size() && effectFactory != null) {
            Layer opType = (Layer) items.get(aPosition);
            int type = opType.getIndex();
            Logger.log("PartHelper", "onMenuClick() cmd:" + type);
            if (type == currentCommand) {
                cancelSelection();
            } else if (type != -1) {
                currentCommand = type;
                Logger.log("PartHelper", "onMenuClick() type:OP_TYPE_ADJUST" + currentCommand+" curOpType:"+getCurrentIndex());
                Effect effect1 = this.effect;
                if (effect1 != null) {
                    effect1.release();
                }
                String effectClassName = effectClassNames[currentCommand];
                if (effectClassName.contains(".FLIP_")) {
                    this.effect = effectFactory.createEffect("android.media.effect.effects.FlipEffect");
                } else {
                    this.effect = effectFactory.createEffect(effectClassName);
                }
                // default slider value for each adjustable effect
                switch (effectClassName) {
                    case "android.media.effect.effects.AutoFixEffect":
                        value = 0.5f;
                        break;
                    case "android.media.effect.effects.TintEffect":
                        this.value = 0.5f;
                        break;
                    case "android.media.effect.effects.ContrastEffect":
                        value = 0.7f;
                        break;
                    default:
                        break;
                }

                // TintEffect keeps the 0.5 set above; the other cases set their own starting
                // value.
                switch (effectClassName) {
                    case "android.media.effect.effects.TintEffect":
                        break;
                    case "android.media.effect.effects.BrightnessEffect":
                        this.value = 0.7f;
                        break;
                    case "android.media.effect.effects.FisheyeEffect":
                        this.value = 0.5f;
                        break;
                    case "android.media.effect.effects.ColorTemperatureEffect":
                        this.value = 0.8f;
                        break;
                    case "android.media.effect.effects.GrainEffect":
                        value = 0.5f;
                        break;
                    case "android.media.effect.effects.SaturateEffect":
                        value = 0.8f;
                        break;
                    case "android.media.effect.effects.SharpenEffect":
                        value = 0.5f;
                        break;
                    case "android.media.effect.effects.VignetteEffect":
                        value = 0.5f;
                        break;
                    case "android.media.effect.effects.FillLightEffect":
                        value = 0.5f;
                        break;
                    default:
                        break;
                }
                applyParameters();
                controller.setEffect(this.effect);

                // The parameters are passed only after the animation ends, so the currentCommand
                // and value read then are the ones set above, unless another click changed them
                // first.
                startAnimation(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        setEffectParams(BaseEffectPart.this, BaseEffectPart.this.currentCommand + 4, BaseEffectPart.this.currentCommand, BaseEffectPart.getValue(BaseEffectPart.this));
                    }
                });
            }
        }
    }

    @Override
    public void cancelSelection() {
        Logger.log("PartHelper", "onCancel() cancel effect");
        currentCommand = -1;
        controller.cancelEffect();
        super.cancelSelection();
    }

    @Override
    public boolean confirmSelection() {
        Logger.log("PartHelper", "onOK() confirm effect");
        if (commandHistory != null) {
            EffectCommand command = new EffectCommand();
            command.value = this.value;
            command.secondValue = this.secondValue;
            command.command = currentCommand;
            commandHistory.add(command);
        }

        currentCommand = -1;
        controller.commitEffect();
        return super.confirmSelection();
    }

    /**
     * Must run while a GL context is current on the calling thread. On failure the factory stays
     * null, so the menu is left empty and menu clicks are ignored. The error is sent to the crash
     * reporter along with the controller's log info.
     */
    public void initEffectContext() {
        try {
            EffectContext mEffectContext = EffectContext.createWithCurrentGlContext();
            effectFactory = mEffectContext.getFactory();
            Logger.log("PartHelper", "mEffectContext created");
        } catch (Exception ex) {
            effectFactory = null;
            ex.printStackTrace();
            CrashReporter.log(controller.getLogInfo().toString());
            CrashReporter.logException(ex);
        }

        buildMenuItems();
    }

    public abstract void loadMenus();
}
