/*
 * Drives a pixel-painting screen. initView binds a canvas view and a toolbar whose listeners
 * switch tools, toggle the grid, background, pan and panels, rotate, undo, redo, import and export
 * the drawing. The static project, canvas size and pending import URI are shared by every
 * instance. When an image is chosen for import, onActivityResult stores its URI in FmImport and
 * navigates to the subclass's import action, and onActivityCreated decodes pendingImportUri into
 * the canvas when it is set. Most buttons first call hidePanelsExcept, which closes the other
 * panels, ends panning and commits any previewed rotation to history, and onPause saves the
 * current bitmap on a background thread.
 */
package app.paint;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.galbedex.pixelstudio.R;
import com.jaredrummler.android.colorpicker.ColorPickerDialog;
import com.galbedex.pixelstudio.activity.ActivityMain;
import com.galbedex.pixelstudio.fm.FmImport;
import com.galbedex.pixelstudio.view.WidgetInfinityView;

import app.filters.ImageEffect;
import app.filters.ShiftFilter;
import app.project.ProjectInfo;
import app.storage.ProjectSaver;
import app.studio.base.BaseFragment;
import app.util.ImageUtils;
import app.debug.DebugLog;

import d.c.b.b.e.n.Projects;
import d.c.b.b.h.a.Dialogs;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Locale;

/**
 * Subclasses supply only getImportActionId, the navigation target used after an image is picked;
 * the layout, views and listeners are all set up here.
 */
public abstract class PaintFragment extends BaseFragment {
    /**
     * Static, so every instance shares it. initView reads its size without a null check, so it
     * must be set before the views are bound.
     */
    public static ProjectInfo currentProject;

    public static int defaultSize = 16;
    /**
     * Static sizes shared by every instance: initView derives pixelScale from the larger side, and
     * onActivityCreated scales imported images to canvasWidth by canvasHeight.
     */
    public static int canvasWidth = 32;
    public static int canvasHeight = 16;
    /**
     * Read and cleared by onActivityCreated once the image has been decoded. If opening the file fails, it
     * stays set and is tried again on the next call.
     */
    public static Uri pendingImportUri;

    /**
     * Colour the canvas paints with. The palette listener, the picker callback and initView each
     * set it together with the swatch and the canvas, so all three agree.
     */
    public int currentColor = Color.BLACK;
    public LinearLayout toolPanel;
    public LinearLayout scalePanel;
    public LinearLayout rotatePanel;
    /**
     * Tool shown by toolIcon. The canvas keeps its own tool, which only the pen, bucket and eraser
     * buttons set; PICKER and PAN are tracked here alongside the canvas's pick and pan flags.
     */
    public Tool currentTool = Tool.PEN;
    /**
     * Tool restored when the picker hands back a colour or when pan is switched off; it is copied
     * from currentTool as those modes start and by the pen, bucket and eraser buttons.
     */
    public Tool previousTool;
    public View colorSwatch;
    public ImageView toolIcon;
    /**
     * Visible only while panning; the pan button shows it and hidePanelsExcept hides it for any
     * other button.
     */
    public ImageView panIcon;
    public WidgetInfinityView canvasView;
    /**
     * Recomputed in initView. 1.0 here only holds until then.
     */
    public static float pixelScale = 16 / 16.0F;

    /**
     * Maps currentTool to its icon, with PEN and any unlisted value showing the pen. Each place
     * that assigns currentTool calls this right after, so the icon and the state stay in step.
     */
    public final void updateToolIcon() {
         switch (currentTool) {
            case BUCKET:
                    toolIcon.setImageResource(R.drawable.ic_baseline_format_paint_24);
                    break;
            case ERASER:
                    toolIcon.setImageResource(R.drawable.ic_baseline_bento_24);
                    break;
            case PICKER:
                    toolIcon.setImageResource(R.drawable.ic_baseline_colorize_24);
                    break;
            case PAN:
                    toolIcon.setImageResource(R.drawable.ic_baseline_pan_tool_24);
                    break;
            case PEN:
            default:
                    toolIcon.setImageResource(R.drawable.ic_baseline_edit_24);
                    break;
        }
    }

    /**
     * Binds the canvas first, then the labels, then the buttons. The listeners read fields such as
     * toolPanel, panIcon and rotatePanel only when pressed, by which time all are bound.
     */
    @Override
    public void initView(View view) {
        // Scale relative to a 16-pixel side: with the defaults 32 by 16 the larger side is 32,
        // giving 2.0; a 16 by 16 canvas gives 1.0.
        pixelScale = (float) Math.max(canvasWidth, canvasHeight) / (float) 16;
        canvasView = view.findViewById(R.id.widgetInfinityView);

        // The canvas starts in drawing mode rather than panning, with grid and background shown
        // and the current colour loaded.
        canvasView.setShouldPan(false);
        this.canvasView.setGrid(true);
        this.canvasView.setBackground(true);
        this.canvasView.setColor(this.currentColor);
        // Runs when the canvas hands back a picked colour: the colour goes to the field, the
        // swatch and the canvas, and currentTool returns to the tool saved when the pick button
        // was pressed.
        this.canvasView.setColorPickerCallBack(color -> {
            PaintFragment.this.currentColor = color;
            PaintFragment.this.colorSwatch.setBackgroundColor(PaintFragment.this.currentColor);
            canvasView.setColor(PaintFragment.this.currentColor);
            PaintFragment.this.currentTool = PaintFragment.this.previousTool;
            updateToolIcon();
        });

        // A saved image is loaded only when a non-empty path is set. Otherwise the view keeps its
        // own bitmap.
        if (currentProject != null && currentProject.imagePath != null && !currentProject.imagePath.isEmpty()) {
            this.canvasView.setBitmap(ImageUtils.decodeBitmap(currentProject.imagePath));
        }

        this.colorSwatch = view.findViewById(R.id.vCurrentColor);
        this.toolIcon = view.findViewById(R.id.imvCurrentTool);
        TextView canvasSize = view.findViewById(R.id.tvCurrentCanvasSize);
        this.colorSwatch.setBackgroundColor(this.currentColor);
        this.toolIcon.setImageResource(R.drawable.ic_baseline_edit_24);

        // Locale.US fixes the grouping separator, so a 1024 by 512 project reads 1,024 x 512.
        canvasSize.setText(String.format(Locale.US, "%,d x %,d", currentProject.width, currentProject.height));

        Button addButton = view.findViewById(R.id.btAddToggle);
        addButton = view.findViewById(R.id.btAddLine);
        addButton = view.findViewById(R.id.btAddAnd);
        addButton = view.findViewById(R.id.btAddNand);
        addButton = view.findViewById(R.id.btAddOr);
        addButton = view.findViewById(R.id.btAddNor);
        ImageButton imbtPan = view.findViewById(R.id.imbtPan);
        ImageButton imbtPalette = view.findViewById(R.id.imbtPalette);
        ImageButton imbtTool = view.findViewById(R.id.imbtTool);
        ImageButton imbtPen = view.findViewById(R.id.imbtPen);
        ImageButton imbtBucket = view.findViewById(R.id.imbtBucket);
        ImageButton imbtEraser = view.findViewById(R.id.imbtErase);
        ImageButton imbtReset = view.findViewById(R.id.imbtReset);
        ImageButton imbtImport = view.findViewById(R.id.imbtImport);
        ImageButton imbtGrid = view.findViewById(R.id.imbtGrid);
        ImageButton imbtBackground = view.findViewById(R.id.imbtBackround);
        ImageButton imbtScale = view.findViewById(R.id.imbtScale);
        ImageButton imbtPick = view.findViewById(R.id.imbtPick);
        ImageButton imbtShare = view.findViewById(R.id.imbtShare);
        ImageButton imbtRotate = view.findViewById(R.id.imbtRotate);
        ImageButton imbtRotateLeft = view.findViewById(R.id.imbtRotateLeft);
        ImageButton imbtRotateRight = view.findViewById(R.id.imbtRotateRight);
        SeekBar sbScale = view.findViewById(R.id.sbScale);
        Button clearButton = view.findViewById(R.id.btClear);
        ImageButton imbtUndo = view.findViewById(R.id.imbtUndo);
        ImageButton imbtRedo = view.findViewById(R.id.imbtRedo);
        this.toolPanel = view.findViewById(R.id.lnlaTool);
        this.scalePanel = view.findViewById(R.id.lnlaScale);
        this.rotatePanel = view.findViewById(R.id.lnlaRotate);
        this.panIcon = view.findViewById(R.id.imvPan);
        imbtPick.setOnClickListener((v) -> {
            // Only a lasting tool is kept, so a second press or pan does not become the tool to return to.
            if (currentTool != Tool.PICKER && currentTool != Tool.PAN) previousTool = currentTool;
            currentTool = Tool.PICKER;
            updateToolIcon();
            this.canvasView.setPick(true);
            // Passing the pick button itself keeps pick mode on, because hidePanelsExcept only
            // turns pick off for other buttons.
            hidePanelsExcept(v);
        });

        // The rotation is only previewed here; it is recorded as an effect once another panel is opened.
        imbtRotateLeft.setOnClickListener((v) -> {
            // pendingRotation counts the turns made since the panel opened. Left adds 90 and right
            // subtracts 90, and the count returns to 0 on reaching +360 or -360. It always stays a
            // multiple of 90 between -270 and 270.
            canvasView.bitmap = WidgetInfinityView.rotateBitmap(canvasView.bitmap, -90.0F);
            if ((canvasView.pendingRotation += 90) == 360) {
                canvasView.pendingRotation = 0;
            }
            canvasView.invalidate();
        });

        // Mirror of the left turn: the bitmap turns 90 degrees the other way and the count drops
        // by 90, so three right turns give -270 and a fourth brings it back to 0.
        imbtRotateRight.setOnClickListener((v) -> {
            canvasView.bitmap = WidgetInfinityView.rotateBitmap(canvasView.bitmap, 90.0F);
            if ((canvasView.pendingRotation -= 90) == -360) {
                canvasView.pendingRotation = 0;
            }
            canvasView.invalidate();
        });

        imbtImport.setOnClickListener((v) -> {
            // The chooser's result comes back to onActivityResult under request code 100. Both
            // numbers must stay the same.
            ActivityMain.requestPermission(this.getActivity(), () -> {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_GET_CONTENT);
                // The chooser asks for any image type; the granted URI permissions let the picked
                // content be opened later through the content resolver.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                intent.setType("image/*");
                this.startActivityForResult(Intent.createChooser(intent, "Choose file"), 100);
            }, Manifest.permission.READ_EXTERNAL_STORAGE);
        });

        // Exports the drawing: after write permission, a dialog offers 14 square sizes, the canvas
        // is scaled to the chosen one and saved as a PNG in the public Pictures folder, the file's
        // path is shown in a toast and a media-store row is added.
        imbtShare.setOnClickListener((v) -> {
           hidePanelsExcept(v);
            ActivityMain.requestPermission(this.getActivity(), () -> {
                Dialogs.choose(requireContext(), (index) -> {
                    int width = 0;
                    int height = 0;
                    // The index follows the option labels passed to Dialogs.choose below, in the
                    // same order, so index 4 is 48x48 and index 13 is 1024x1024; both lists must
                    // change together.
                    switch (index){
                        case 0:
                            width = 8;
                            height = 8;
                            break;
                        case 1:
                            width = 16;
                            height = 16;
                            break;
                        case 2:
                            width = 24;
                            height = 24;
                            break;
                        case 3:
                            width = 32;
                            height = 32;
                            break;
                        case 4:
                            width = 48;
                            height = 48;
                            break;
                        case 5:
                            width = 64;
                            height = 64;
                            break;
                        case 6:
                            width = 72;
                            height = 72;
                            break;
                        case 7:
                            width = 96;
                            height = 96;
                            break;
                        case 8:
                            width = 114;
                            height = 114;
                            break;
                        case 9:
                            width = 128;
                            height = 128;
                            break;
                        case 10:
                            width = 144;
                            height = 144;
                            break;
                        case 11:
                            width = 256;
                            height = 256;
                            break;
                        case 12:
                            width = 512;
                            height = 512;
                            break;
                        case 13:
                            width = 1024;
                            height = 1024;
                            break;
                    }
                    // Filter false means no smoothing, so pixels stay sharp: a 32-pixel canvas
                    // exported at 128 turns each pixel into a 4 by 4 block.
                    Bitmap bitmap = Bitmap.createScaledBitmap(canvasView.getBitmap(),width,height,false);

                    String root = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).toString();
                    // The millisecond timestamp gives each export its own name, so the delete
                    // below only acts if a file with that name already exists.
                    String fname = "pixel_" + System.currentTimeMillis() + ".png";
                    File myDir = new File(root);
                    File file = new File(myDir, fname);
                    if (file.exists()) file.delete();
                    try (FileOutputStream out = new FileOutputStream(file)) {
                        // compress reports failure by returning false rather than throwing, so it
                        // is turned into an IOException to take the same path as a stream error.
                        if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) throw new IOException("Could not write " + fname);
                        Log.v("saving", fname);
                        out.flush();
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Nothing was saved: the reason is shown instead of the path, and no media row is added.
                        bitmap.recycle();
                        showMessage(e.getMessage());
                        return;
                    }
                    bitmap.recycle();
                    Context context = requireContext();
                    String absolutePath = file.getAbsolutePath();
                    // Replace any toast that is still showing
                    try {
                        Dialogs.lastToast.cancel();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The new toast is kept in Dialogs.lastToast so that the next export can
                    // cancel it; failures here are only logged, so the media row is still added.
                    try {
                        (Dialogs.lastToast = Toast.makeText(context, absolutePath, Toast.LENGTH_SHORT)).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Registers the file with the media store so image browsers can list it.
                    // DATE_ADDED is in seconds and DATE_TAKEN in milliseconds, which is why only
                    // the first is divided by 1000.
                    ContentValues values = new ContentValues();
                    values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
                    values.put(MediaStore.Images.Media.DATE_ADDED, System.currentTimeMillis() / 1000);
                    values.put(MediaStore.Images.ImageColumns.DATE_TAKEN, System.currentTimeMillis());
                    values.put(MediaStore.Images.ImageColumns.DATA, file.getAbsolutePath());
                    requireContext().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                },"Choose export size",new String[] {"8x8","16x16","24x24","32x32","48x48","64x64","72x72","96x96","114x114","128x128","144x144","256x256","512x512","1024x1024"});

            }, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        });

        // The rotate button is the one button that hidePanelsExcept lets keep a previewed rotation
        // pending, so toggling this panel does not commit the turns made so far.
        imbtRotate.setOnClickListener((v) -> {
            hidePanelsExcept(v);
            this.rotatePanel.setVisibility(this.rotatePanel.getVisibility() == View.VISIBLE ? View.INVISIBLE : View.VISIBLE);
        });

        // Opening the scale panel closes the others; pressing the button again hides it.
        imbtScale.setOnClickListener((v) -> {
            hidePanelsExcept(v);
            this.scalePanel.setVisibility(this.scalePanel.getVisibility() == View.VISIBLE ? View.INVISIBLE : View.VISIBLE);
        });

        imbtBackground.setOnClickListener((v) -> {
            this.hidePanelsExcept(v);
            // setBackground flips backgroundVisible, and the icon is chosen after the toggle so it
            // shows the new state; the grid button below works the same way with gridVisible.
            canvasView.setBackground(!canvasView.backgroundVisible);
            canvasView.invalidate();
            imbtBackground.setImageResource(canvasView.backgroundVisible ? R.drawable.ic_baseline_layers_24 : R.drawable.ic_baseline_layers_clear_24);
        });

        imbtGrid.setOnClickListener((v) -> {
            this.hidePanelsExcept(v);
            canvasView.setGrid(!canvasView.gridVisible);
            canvasView.invalidate();
            imbtGrid.setImageResource(canvasView.gridVisible ? R.drawable.ic_baseline_grid_on_24 : R.drawable.ic_baseline_grid_off_24);
        });

        imbtReset.setOnClickListener((v) -> {
            hidePanelsExcept(v);
            // On confirm, the canvas gestures are reinitialised, both undo and redo history are
            // dropped and the existing bitmap is cleared to transparent in place, keeping its
            // size; with history gone, the wipe cannot be undone.
            Dialogs.confirm(this.requireContext(), "Clear current work?", "All your data will be reset.", () -> {
                canvasView.initGestures();
                canvasView.actionHistory.clear();
                canvasView.redoStack.clear();
                canvasView.bitmap.eraseColor(Color.TRANSPARENT);
                canvasView.invalidate();
            });
        });

        // Pen, bucket and eraser set the canvas tool and its bucket flag together, with the flag
        // true only for the bucket. They do not call hidePanelsExcept and close only the tool
        // panel they sit in.
        imbtEraser.setOnClickListener((v) -> {
            this.canvasView.setTool(WidgetInfinityView.Tool.ERASER);
            this.canvasView.setBucket(false);
            imbtTool.setImageResource(R.drawable.ic_baseline_bento_24);
            this.toolPanel.setVisibility(View.INVISIBLE);
            previousTool = currentTool;
            currentTool = Tool.ERASER;
            updateToolIcon();
        });

        imbtPen.setOnClickListener((v) -> {
            this.canvasView.setTool(WidgetInfinityView.Tool.PEN);
            this.canvasView.setBucket(false);
            imbtTool.setImageResource(R.drawable.ic_baseline_edit_24);
            this.toolPanel.setVisibility(View.INVISIBLE);
            previousTool = currentTool;
            currentTool = Tool.PEN;
            updateToolIcon();
        });

        imbtBucket.setOnClickListener((v) -> {
            this.canvasView.setTool(WidgetInfinityView.Tool.BUCKET);
            this.canvasView.setBucket(true);
            imbtTool.setImageResource(R.drawable.ic_baseline_format_paint_24);
            this.toolPanel.setVisibility(View.INVISIBLE);
            previousTool = currentTool;
            currentTool = Tool.BUCKET;
            updateToolIcon();
        });

        imbtRedo.setOnClickListener((v) -> {
            // A rotation still pending is recorded first (a new step, so nothing is left to redo).
            hidePanelsExcept(v);
            if (canvasView.redoStack.size() > 0) {
                // Redo takes the latest redo entry, applies it to move the image forward one step,
                // inverts it so it undoes that step again, and files it through recordAction.
                ImageEffect effect = canvasView.redoStack.remove(canvasView.redoStack.size() - 1);
                canvasView.bitmap = effect.apply(canvasView.bitmap);
                effect.invert();
                canvasView.recordAction(effect);
                DebugLog.log("WidgetInfinityView", "performRedo: ");
                canvasView.invalidate();
            }
        });

        imbtUndo.setOnClickListener((v) -> {
            // A rotation still pending is recorded first, so it is the step undone.
            hidePanelsExcept(v);
            // Nothing happens when the history is empty.
            if (canvasView.actionHistory.size() > 0) {
                DebugLog.log("WidgetInfinityView", "performUndo: ");
                // Each entry is stored in the form that reverses its step: applying it restores
                // the earlier image, and invert readies it as the redo entry for the same step.
                ImageEffect effect = canvasView.actionHistory.remove(canvasView.actionHistory.size() - 1);
                canvasView.bitmap = effect.apply(canvasView.bitmap);
                effect.invert();
                canvasView.redoStack.add(effect);
                canvasView.invalidate();
            }
        });

        // The code treats isInputBlocked as the pan flag: the first call flips it through
        // setShouldPan, and the second reads back the new value to choose the branch.
        imbtPan.setOnClickListener((v) -> {
            this.hidePanelsExcept(v);
            this.canvasView.setShouldPan(!this.canvasView.isInputBlocked());
            if (this.canvasView.isInputBlocked()) {
                this.panIcon.setVisibility(View.VISIBLE);
                // Saving the tool before switching to PAN lets both the off branch and
                // hidePanelsExcept restore it.
                previousTool = currentTool;
                currentTool = Tool.PAN;
            } else {
                this.panIcon.setVisibility(View.INVISIBLE);
                currentTool = previousTool;
            }
            updateToolIcon();
        });

        imbtTool.setOnClickListener((v) -> {
            this.hidePanelsExcept(v);
            this.toolPanel.setVisibility(this.toolPanel.getVisibility() == View.VISIBLE ? View.INVISIBLE : View.VISIBLE);
        });

        // Keeps the seek bar in step when the canvas changes its own scale; setProgress then fires
        // the bar's listener, which passes the same value back through setBaseScale.
        this.canvasView.setHmtScaleCallBack((s) -> {
            sbScale.setProgress(s);
        });

        sbScale.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Applied whether or not the change came from the user, so programmatic updates
                // also reach the canvas.
                PaintFragment.this.canvasView.setBaseScale(progress);
                PaintFragment.this.canvasView.invalidate();
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        // Opens a custom-type colour picker with an alpha slider, seeded with the current colour;
        // the chosen colour arrives through PaintColorListener.
        imbtPalette.setOnClickListener((v) -> {
            this.hidePanelsExcept(v);
            ColorPickerDialog.Builder dialog = ColorPickerDialog.newBuilder();
            dialog.setDialogType(ColorPickerDialog.TYPE_CUSTOM);
            dialog.setShowAlphaSlider(true);
            dialog.setColor(this.currentColor);
            ColorPickerDialog colorPickerDialog = dialog.create();
            colorPickerDialog.setColorPickerDialogListener(new PaintColorListener(this));
            colorPickerDialog.show(this.getChildFragmentManager(), "");
        });

    }

    /**
     * Closes every panel and mode that does not belong to the pressed view, comparing by view id.
     * This lets the caller toggle its own panel afterwards without the toggle being undone here.
     */
    public final void hidePanelsExcept(View b) {
        if (b.getId() != R.id.imbtTool) {
            this.toolPanel.setVisibility(View.INVISIBLE);
        }

        if (b.getId() != R.id.imbtPan) {
            this.panIcon.setVisibility(View.INVISIBLE);
            this.canvasView.setShouldPan(false);
            // Pan is a temporary tool: turning it off gives the tool before it back.
            if (currentTool == Tool.PAN) {
                currentTool = previousTool;
                updateToolIcon();
            }
        }

        if (b.getId() != R.id.imbtScale) {
            this.scalePanel.setVisibility(View.INVISIBLE);
        }

        if (b.getId() != R.id.imbtRotate) {
            // A non-zero count means turns were previewed: they are recorded as one ShiftFilter
            // step, so two left turns record ShiftFilter(180). Redo is cleared as for any new
            // step, and the count resets so the same turns are not recorded twice.
            if (canvasView.pendingRotation != 0) {
                canvasView.recordAction(new ShiftFilter(canvasView.pendingRotation));
                canvasView.redoStack.clear();
                canvasView.pendingRotation = 0;
            }

            this.rotatePanel.setVisibility(View.INVISIBLE);
        }

        // Pick mode is switched off by any button except the pick button itself.
        if (b.getId() != R.id.imbtPick) {
            this.canvasView.setPick(false);
        }

    }

    /**
     * Saves on every pause while a project is set. The project and bitmap are copied into locals
     * on the UI thread, so the worker thread does not read the fields later.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (currentProject != null) {
            ProjectSaver saver = Projects.viewModel();
            ProjectInfo project = currentProject;
            Bitmap bitmap = this.canvasView.getBitmap();
            // Save off the UI thread
            new Thread(() -> saver.save(project, bitmap)).start();
        }
    }


    @Override
    public String getTitle() {
        // The title stays empty until a project is set.
        return currentProject != null ? currentProject.name : "";
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (pendingImportUri != null) {
            try {
                // Opens the content URI read-only and decodes directly from its descriptor; the
                // descriptor is closed as soon as decoding is done.
                ParcelFileDescriptor pfd = requireContext().getContentResolver().openFileDescriptor(pendingImportUri, "r");
                Bitmap loadedBitmap = BitmapFactory.decodeFileDescriptor(pfd.getFileDescriptor());
                pfd.close();
                // A file that is no image decodes to null: it is dropped, and the canvas stays as it is.
                if (loadedBitmap == null) {
                    pendingImportUri = null;
                    return;
                }
                // Scaled without smoothing to the canvas size when the width differs, so a
                // 64-pixel-wide image on a 32 by 16 canvas becomes 32 by 16.
                if(loadedBitmap.getWidth() != canvasWidth) loadedBitmap = Bitmap.createScaledBitmap(loadedBitmap, canvasWidth, canvasHeight, false);
                canvasView.setBitmap(loadedBitmap);
                loadedBitmap.recycle();
                // Cleared only after the image has been placed, so a failed open leaves it set.
                pendingImportUri = null;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Multiplies by the screen density and truncates, so 10 dp at density 2.75 gives 27 px.
     */
    public static int dpToPx(Context context, int dp) {
        return (int)(dp * context.getResources().getDisplayMetrics().density);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful chooser result with data under request code 100 is handled; any other
        // result, including a cancelled pick, is ignored.
        if(data != null && resultCode == Activity.RESULT_OK && requestCode == 100){
            // The picked URI is handed over through FmImport's static field before navigating to
            // the subclass's import destination.
            FmImport.imageUri = data.getData();
            navigateTo(getImportActionId());
        }
    }

    /**
     * Navigation action id used after an image is picked for import; each subclass supplies its
     * own.
     */
    public abstract int getImportActionId();
    @Override
    public int getLayoutId() {
        return R.layout.layout_fm_paint;
    }

    /**
     * Fragment-side tool state. PICKER and PAN are temporary modes that return to previousTool,
     * while the canvas has its own tool enum, set only for PEN, BUCKET and ERASER.
     */
    public enum Tool {
        PEN,
        BUCKET,
        ERASER,
        PICKER,
        PAN;
    }
}
