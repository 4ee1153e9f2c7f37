/*
 * Shows a PIN-locked grid of hidden media. The view opens on a PIN pad, and only after PinView
 * reports success through the AuthListener callbacks does LoadTask fill the shared
 * AppConstants.privateMedia list from the database and attach a GridAdapter. The adapter, the
 * selection arrays and the background tasks all index into that one static list, so grid
 * positions, adapter.selection and list indexes must stay aligned. Multi-choice mode on the grid
 * runs delete and restore in DeleteTask and RemoveTask, and a popup menu offers details, edit,
 * rename, set-as and select-all for the item in selectedIndex.
 */
package com.bradetro.gallery.hd.photoalbum.fragment;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.sqlite.SQLiteConstraintException;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.bradetro.gallery.hd.photoalbum.R;
import com.bradetro.gallery.hd.photoalbum.UI.ShowPrivateImageActivity;
import com.bradetro.gallery.hd.photoalbum.model_class.CustomMediaPrivate;
import com.bradetro.gallery.hd.photoalbum.pinlock.AuthListener;
import com.bradetro.gallery.hd.photoalbum.pinlock.PinView;
import com.bradetro.gallery.hd.photoalbum.utils.AppConstants;
import com.bradetro.gallery.hd.photoalbum.utils.DialogUtils;
import com.bradetro.gallery.hd.photoalbum.utils.GalleryDatabase;
import com.bradetro.gallery.hd.photoalbum.utils.MediaUtils;
import com.bradetro.gallery.hd.photoalbum.utils.PreferenceUtil;
import com.bumptech.glide.Glide;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * Implements AuthListener so the PinView registered in onCreateView, and again in onResume, can
 * report the result through onSuccess and onFailure.
 */
public class PrivateFragment extends Fragment implements AuthListener {

	/**
	 * Opened at the end of onCreateView. onSuccess reads the ad flag from it, and the delayed
	 * runnable in the ad listener writes the flag back through prefsEditor.
	 */
	SharedPreferences prefs;
	SharedPreferences.Editor prefsEditor;
	private RelativeLayout pinLayout;
	private PinView pinView;
	private TextView queText;
	private RelativeLayout dotLayout;
	/**
	 * Filled in onCreateView with the ten views named in pinIds, so index 0 holds pin1 and index 9
	 * holds pin0.
	 */
	private ImageView[] dotViews;
	private LinearLayout doneLayout;
	private ImageView backButton;
	EditText passEdit;
	LinearLayout forgotPassLayout;
	LinearLayout lockLayout;
	TextView forgetPassText;
	TextView passText;
	InterstitialAd interstitialAd;
	/**
	 * Set to true on the first visible hint and never set back to false in this class.
	 */
	private boolean hasBeenVisible = false;
	private int[] pinIds = new int[] { R.id.pin1, R.id.pin2, R.id.pin3, R.id.pin4, R.id.pin5, R.id.pin6, R.id.pin7,
			R.id.pin8, R.id.pin9, R.id.pin0 };
	/**
	 * Holds the contextual action mode from onCreateActionMode until onDestroyActionMode, and is
	 * null otherwise. GridAdapter.getView draws selection overlays only while it is non-null.
	 */
	ActionMode actionMode;
	boolean actionModeActive;
	/**
	 * Both counts are taken just before the popup menu is shown, and they decide whether the
	 * select-all item reads "Select All" or "DeSelect".
	 */
	int checkedCount;
	int totalCount;
	/**
	 * Lowest checked grid position, because SparseBooleanArray keeps its keys sorted; with
	 * positions 5 and 2 checked, keyAt(0) gives 2. The single-item popup actions all read
	 * privateMedia at this index.
	 */
	int selectedIndex;
	GridAdapter adapter;
	PopupMenu popupMenu;
	File currentFile;
	Menu menu;
	private LinearLayout noMediaLayout;
	GridView gridView;
	/**
	 * Locale.ENGLISH keeps month names and the AM/PM marker in English whatever the device locale;
	 * hh gives a 12-hour clock.
	 */
	SimpleDateFormat dateFormat = new SimpleDateFormat("MMMM dd, yyyy hh:mm:ss a", Locale.ENGLISH);
	/**
	 * Never reset in this class, so the forgot-password link appears exactly on the third failure
	 * and stays visible after that.
	 */
	private int wrongAttempts = 0;
	InputMethodManager inputManager;
	final String logTag = PrivateFragment.class.getSimpleName();

	@Override
	public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
		View inflate = layoutInflater.inflate(R.layout.layout_private_fragment, viewGroup, false);
		this.gridView = inflate.findViewById(R.id.gvPrivate);
		int orientation = getResources().getConfiguration().orientation;
		// If the saved value matches none of the four cases, the column count set in the layout is
		// kept.
		String gridColumn = PreferenceUtil.getPreference(getActivity(), "gridColumn");
		// Column count depends on the saved grid setting and on the orientation
		switch (gridColumn) {
			case "1(List)":
				this.gridView.setNumColumns(1);
				break;
			case "2 in portrait(4 in landscape)":
				if (orientation == Configuration.ORIENTATION_PORTRAIT) {
					this.gridView.setNumColumns(2);
				} else {
					this.gridView.setNumColumns(4);
				}
				break;
			case "3 in portrait(5 in landscape)":
				if (orientation == Configuration.ORIENTATION_PORTRAIT) {
					this.gridView.setNumColumns(3);
				} else {
					this.gridView.setNumColumns(5);
				}
				break;
			case "4 in portrait(6 in landscape)":
				if (orientation == Configuration.ORIENTATION_PORTRAIT) {
					this.gridView.setNumColumns(4);
				} else {
					this.gridView.setNumColumns(6);
				}
				break;
		}
		// Modal multiple choice makes a long press start an action mode. The null listener is
		// replaced with the real one in LoadTask.onPostExecute, once the adapter exists.
		gridView.setChoiceMode(GridView.CHOICE_MODE_MULTIPLE_MODAL);
		this.gridView.setMultiChoiceModeListener(null);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			gridView.setNestedScrollingEnabled(true);
		}
		this.noMediaLayout = inflate.findViewById(R.id.rlNoMedia);
		this.pinLayout = inflate.findViewById(R.id.rlPin);
		this.lockLayout = inflate.findViewById(R.id.layoutLock);
		this.pinView = inflate.findViewById(R.id.pinView);
		this.dotLayout = inflate.findViewById(R.id.relDot);
		// Registers this fragment for the PIN result callbacks. onResume registers it again each
		// time the fragment comes back.
		this.pinView.setModeAuthenticate(this);
		this.forgetPassText = inflate.findViewById(R.id.txtForgetPass);
		this.forgotPassLayout = inflate.findViewById(R.id.layoutForgotPass);
		this.doneLayout = inflate.findViewById(R.id.btnDone);
		this.backButton = inflate.findViewById(R.id.btnBack);
		this.passEdit = inflate.findViewById(R.id.edtPass);
		this.queText = inflate.findViewById(R.id.edtQue);
		this.passText = inflate.findViewById(R.id.txtPass);
		// Kept for enableInput and disableInput, which show and hide the keyboard for the security
		// answer field.
		inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		// Shows the saved security question above the answer field.
		queText.setText(PreferenceUtil.getPreference(getActivity(), "securityQue"));
		this.dotViews = new ImageView[10];
		for (int i = 0; i < 10; i++) {
			this.dotViews[i] = inflate.findViewById(pinIds[i]);
		}
		this.dotLayout.setVisibility(View.VISIBLE);
		// Swaps the PIN pad for the security-question form and opens the keyboard on the answer
		// field.
		this.forgetPassText.setOnClickListener(new View.OnClickListener() {
				public final void onClick(View view) {
					forgotPassLayout.setVisibility(View.VISIBLE);
					lockLayout.setVisibility(View.GONE);
					forgetPassText.setVisibility(View.GONE);
					enableInput(inputManager, passEdit);
				}
			});
		// Reverses the forgot-password swap and closes the keyboard.
		this.backButton.setOnClickListener(new View.OnClickListener() {
				public final void onClick(View view) {
					forgotPassLayout.setVisibility(View.GONE);
					lockLayout.setVisibility(View.VISIBLE);
					forgetPassText.setVisibility(View.VISIBLE);
					disableInput(inputManager, passEdit);
				}
			});
		// A correct security answer reveals the stored PIN
		this.doneLayout.setOnClickListener(new View.OnClickListener() {
				public final void onClick(View view) {
					// The comparison is exact and case-sensitive. If no PIN is saved,
					// String.valueOf turns the null into the text "null". The field is cleared on
					// both outcomes.
					String pin = PreferenceUtil.getPreference(getActivity(), "pinLock");
					String s = PreferenceUtil.getPreference(getActivity(), "securityAns");
					if (passEdit.getText().toString().equals(s)) {
						passText.setText("Your password is :- ".concat(String.valueOf(pin)));
						passEdit.setText("");
					} else {
						passEdit.setText("");
						Toast.makeText(getActivity(), "Wrong Answer...", Toast.LENGTH_SHORT).show();
					}
				}
			});
		this.pinLayout.setVisibility(View.VISIBLE);
		this.gridView.setVisibility(View.GONE);
		prefs = getActivity().getSharedPreferences(AppConstants.prefsName, Context.MODE_PRIVATE);
		prefsEditor = prefs.edit();
		return inflate;
	}

	/**
	 * Makes the field uneditable, then hides the soft keyboard using the field's window token and
	 * drops focus.
	 */
	public static void disableInput(InputMethodManager inputManager, EditText editText) {
		editText.setFocusable(false);
		editText.setEnabled(false);
		editText.setFocusableInTouchMode(false);
		editText.setClickable(false);
		inputManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
		editText.clearFocus();
	}

	/**
	 * Makes the field editable and forces the soft keyboard open. requestFocus then sends typed
	 * text to this field.
	 */
	public static void enableInput(InputMethodManager inputManager, EditText editText) {
		editText.setFocusable(true);
		editText.setEnabled(true);
		editText.setFocusableInTouchMode(true);
		editText.setClickable(true);
		inputManager.toggleSoftInputFromWindow(editText.getApplicationWindowToken(), InputMethodManager.SHOW_FORCED, 0);
		editText.requestFocus();
	}

	@Override
	public final void onCreate(Bundle bundle) {
		super.onCreate(bundle);
	}

	/**
	 * Hiding the fragment ends any open action mode, so a selection does not carry over while the
	 * page is out of view.
	 */
	@Override
	public final void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser && !hasBeenVisible) {
			hasBeenVisible = true;
		}
		if (!isVisibleToUser && this.actionMode != null) {
			this.actionMode.finish();
			this.actionMode = null;
		}
	}

	/**
	 * Re-sorts the shared list in place and redraws. Before unlock no adapter exists, so only the
	 * sort happens.
	 */
	public final void refreshAdapter() {
		MediaUtils.sortPrivate(this.getActivity());
		if (this.adapter != null) {
			this.adapter.notifyDataSetChanged();
		}
	}

	@Override
	public final void onSuccess() {
		// Clears the entered digits so the pad starts empty the next time it is shown.
		this.pinView.entryView.reset();
		this.pinLayout.setVisibility(View.GONE);
		this.gridView.setVisibility(View.VISIBLE);
		Log.i("Gallery", "PrivateFragment Loading");
		new LoadTask().execute();
		// The interstitial is shown only while the stored flag still holds its default value
		if (prefs.getString(AppConstants.ads1Key, AppConstants.ads1Key).
				equalsIgnoreCase(AppConstants.ads1Key)) {
			AppConstants.reset();
			interstitialAd = new InterstitialAd(getActivity(), getActivity().getResources().getString(R.string.Private_Screen_Interstitial_placement));
			interstitialAd.setAdListener(new InterstitialAdListener() {
				@Override
				public final void onInterstitialDisplayed(Ad ad) {
					Log.e(logTag, "Interstitial ad displayed.");
				}

				@Override
				public final void onInterstitialDismissed(Ad ad) {
					Log.e(logTag, "Interstitial ad dismissed.");
				}

				@Override
				public final void onError(Ad ad, AdError adError) {
					Log.e(logTag, "Interstitial ad failed to load: " + adError.getErrorMessage());
				}

				@Override
				public final void onAdLoaded(Ad ad) {
					Log.d(logTag, "Interstitial ad is loaded and ready to be displayed!");
					if (interstitialAd != null && interstitialAd.isAdLoaded()) {
						ProgressDialog progressDialog = new ProgressDialog(getActivity());
						progressDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
						progressDialog.setMessage("Loading Ads");
						progressDialog.setCancelable(false);
						progressDialog.show();
						new Handler().postDelayed(new Runnable() {
							final public void run() {
								DialogUtils.dismissDialog(progressDialog);
								interstitialAd.show();
								prefsEditor.putString(AppConstants.ads1Key, "");
								// commit writes the flag at once, so the next onSuccess sees it.
								prefsEditor.commit();
							}
						}, 1000);
					}
				}

				@Override
				public final void onAdClicked(Ad ad) {
					Log.d(logTag, "Interstitial ad clicked!");
				}

				@Override
				public final void onLoggingImpression(Ad ad) {
					Log.d(logTag, "Interstitial ad impression logged!");
				}
			});
			interstitialAd.loadAd();
		}
	}

	@Override
	public final void onFailure() {
		// Each wrong PIN adds one; the comparison with 3 is an exact match.
		this.wrongAttempts++;
		if (this.wrongAttempts == 3) {
			this.forgetPassText.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public final void onResume() {
		super.onResume();
		this.pinView.setModeAuthenticate(this);
	}

	@Override
	public final void onPause() {
		// Finishing the mode runs onDestroyActionMode, which clears the selection and sets
		// actionMode to null.
		super.onPause();
		if (this.actionMode != null) {
			this.actionMode.finish();
		}
	}

	@Override
	public final void onDestroyView() {
		// Releases the ad before the view goes away; it is null if onSuccess never reached the ad
		// block.
		if (interstitialAd != null) {
			interstitialAd.destroy();
		}
		super.onDestroyView();
	}

	@Override
	public final void onDestroy() {
		Log.d("FRAGMENT", "ON DESTROYE");
		super.onDestroy();
	}

	/**
	 * Loads the hidden media off the main thread and, on completion, wires the grid's adapter,
	 * click handling and multi-choice listener.
	 */
	final class LoadTask extends AsyncTask<Void, Void, Void> {

		public LoadTask() {
		}

		public final void onPreExecute() {
			super.onPreExecute();
			// Empties the shared list on the main thread before the background load replaces it,
			// so a failed load leaves it empty rather than stale.
			AppConstants.privateMedia.clear();
		}

		public final void onPostExecute(Void result) {
			super.onPostExecute(result);
			// This branch runs when the database returned null. The grid then gets no adapter and
			// only the no-media layout shows.
			if (AppConstants.privateMedia == null) {
				AppConstants.privateMedia = new ArrayList<>();
				AppConstants.privateMedia.clear();
				noMediaLayout.setVisibility(View.VISIBLE);
				return;
			}
			// A new adapter is made on every load; its selection arrays stay null until the first
			// action mode creates them.
			adapter = new GridAdapter(getActivity());
			gridView.setAdapter(adapter);
			noMediaLayout.setVisibility(AppConstants.privateMedia.size() > 0 ? View.GONE : View.VISIBLE);
			gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				// Passes only the grid position under positionKey; it matches an index in the
				// shared list.
				public final void onItemClick(AdapterView<?> adapterView, View view, int position, long j) {
					Intent intent = new Intent(getActivity(), ShowPrivateImageActivity.class);
					intent.putExtra(AppConstants.positionKey, position);
					startActivity(intent);
				}
			});
			gridView.setMultiChoiceModeListener(new AbsListView.MultiChoiceModeListener() {
				public final boolean onActionItemClicked(ActionMode actionMode, MenuItem menuItem) {
					int itemId = menuItem.getItemId();
					// Handles three action items: the overflow icon opens a popup, delete asks for
					// confirmation first, and menu_public starts RemoveTask right away. Any other
					// id returns false.
					if (itemId != R.id.icon_menu) {
						if (itemId == R.id.menu_delete) {
							Dialog deleteDialog = new Dialog(getActivity(), R.style.CustomDialog);
							deleteDialog.setContentView(R.layout.delete_dialog);
							TextView warningText = (TextView) deleteDialog.findViewById(R.id.txtWarning);
							TextView cancelText = (TextView) deleteDialog.findViewById(R.id.txtDialogCancel);
							TextView confirmText = (TextView) deleteDialog.findViewById(R.id.txtDialogConfirm);
							// Uses the grid's own checked count, so it matches the action mode
							// title.
							warningText.setText("Are you sure to delete " + gridView.getCheckedItemCount() + " files?");
							cancelText.setOnClickListener(new View.OnClickListener() {
								public final void onClick(View view) {
									DialogUtils.dismissDialog(deleteDialog);
								}
							});
							confirmText.setOnClickListener(new View.OnClickListener() {
								public final void onClick(View view) {
									DialogUtils.dismissDialog(deleteDialog);
									new DeleteTask().execute();
								}
							});
							deleteDialog.show();
						} else if (itemId != R.id.menu_public) {
							return false;
						} else {
							new RemoveTask().execute();
						}
					} else {
						// Anchors the popup to the action bar icon view found in the activity.
						View anchor = getActivity().findViewById(R.id.icon_menu);
						popupMenu = new PopupMenu(getActivity(), anchor);
						popupMenu.inflate(R.menu.private_menu_list);
						popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
							public final boolean onMenuItemClick(MenuItem menuItem) {
								// Shared index for the select-all and deselect loops.
								int i = 0;
								Dialog dialog;
								switch (menuItem.getItemId()) {
									case R.id.Detail:
										Dialog detailDialog = new Dialog(getActivity(), R.style.CustomDialog);
										detailDialog.setContentView(R.layout.image_detail_dialog);
										// Any failure here is only printed, so the dialog still
										// opens with whatever fields were filled before the
										// exception.
										try {
											currentFile = new File(AppConstants.privateMedia.get(selectedIndex).getMediaNewPath());
											// Only the bounds are decoded to read the image size
											BitmapFactory.Options options = new BitmapFactory.Options();
											options.inJustDecodeBounds = true;
											BitmapFactory.decodeFile(AppConstants.privateMedia.get(selectedIndex).getMediaNewPath(), options);
											((TextView) detailDialog.findViewById(R.id.txtTitle)).setText(new File(AppConstants.privateMedia.get(selectedIndex).getMediaPath()).getName());
											((TextView) detailDialog.findViewById(R.id.txtTime)).setText(dateFormat.format(new Date(AppConstants.privateMedia.get(selectedIndex).getMediaTakenMilli())));
											((TextView) detailDialog.findViewById(R.id.txtSize)).setText(MediaUtils.formatFileSize(currentFile.length()));
											((TextView) detailDialog.findViewById(R.id.txtWidth)).setText("" + options.outWidth);
											((TextView) detailDialog.findViewById(R.id.txtHeight)).setText("" + options.outHeight);
											((TextView) detailDialog.findViewById(R.id.txtPath)).setText(currentFile.getAbsolutePath());
											// Decoding the bounds of a video file gives no image
											// size, so the width and height rows are hidden for
											// videos.
											if (AppConstants.privateMedia.get(selectedIndex).getMediaType() == MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO) {
												detailDialog.findViewById(R.id.rlWidth).setVisibility(View.GONE);
												detailDialog.findViewById(R.id.rlHeight).setVisibility(View.GONE);
											}
										} catch (Exception e) {
											e.printStackTrace();
										}
										detailDialog.findViewById(R.id.txtDialogClose).setOnClickListener(new View.OnClickListener() {
											final public void onClick(View v) {
												DialogUtils.dismissDialog(detailDialog);
											}
										});
										dialog = detailDialog;
										break;
									case R.id.Edit_item:
										if (AppConstants.privateMedia.get(selectedIndex).getMediaType() == MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO) {
											Toast.makeText(getActivity(), "video can not edit", Toast.LENGTH_SHORT).show();
											return false;
										} else {
											try {
												// Opens an editor chooser on the private copy with a
												// read grant. The adapter is notified at once, not
												// when editing finishes.
												Intent intent2 = new Intent(Intent.ACTION_EDIT);
												intent2.setDataAndType(Uri.fromFile(new File(AppConstants.privateMedia.get(selectedIndex).getMediaNewPath())), "image/*");
												intent2.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
												startActivity(Intent.createChooser(intent2, null));
												adapter.notifyDataSetChanged();
												return false;
											} catch (Exception e2) {
												Log.e("Editmessage", e2.getMessage());
												return false;
											}
										}
									case R.id.Rename:
										Dialog renameDialog = new Dialog(getActivity(), R.style.CustomDialog);
										renameDialog.setContentView(R.layout.dialog_for_rename);
										TextView cancelText = (TextView) renameDialog.findViewById(R.id.txtDialogCancel);
										TextView confirmText = (TextView) renameDialog.findViewById(R.id.txtDialogConfirm);
										final EditText editText = (EditText) renameDialog.findViewById(R.id.txtRename);
										try {
											// Prefills the base name without its extension: a file
											// named clip.mp4 shows clip, with the cursor at the
											// end.
											currentFile = new File(AppConstants.privateMedia.get(selectedIndex).getMediaPath());
											int dot = currentFile.getName().lastIndexOf(".");
											String name = dot < 0 ? currentFile.getName() : currentFile.getName().substring(0, dot);
											editText.setText(name);
											editText.setSelection(name.length());
										} catch (Exception e3) {
											e3.printStackTrace();
										}
										cancelText.setOnClickListener(new View.OnClickListener() {
											final public void onClick(View view) {
												DialogUtils.dismissDialog(renameDialog);
											}
										});
										confirmText.setOnClickListener(new View.OnClickListener() {
											final public void onClick(View view) {
												try {
													String newName = editText.getText().toString();
													if (!newName.isEmpty()) {
														// The new name keeps the original file extension, if it has one
														StringBuilder sb = new StringBuilder();
														sb.append(newName);
														int dot = currentFile.getName().lastIndexOf(".");
														sb.append(dot < 0 ? "" : currentFile.getName().substring(dot));
														// renamePrivateMedia returns the new path, or null
														// when the rename fails. On success the list item
														// takes the new path; on failure a toast appears and
														// the dialog stays open. For example, holiday typed
														// for a .jpg file is sent as holiday.jpg.
														String newPath = MediaUtils.renamePrivateMedia(getActivity(), AppConstants.privateMedia.get(selectedIndex), sb.toString());
														if (newPath != null) {
															AppConstants.privateMedia.get(selectedIndex).setMediaPath(newPath);
															editText.setText(new File(newPath).getName());
															DialogUtils.dismissDialog(renameDialog);
															return;
														}
														Toast.makeText(getActivity(), "Try different name", Toast.LENGTH_SHORT).show();
														return;
													}
													// An empty name keeps the dialog open and marks the
													// field with an error.
													editText.requestFocus();
													editText.setError("Image name can not be empty!");
												} catch (Exception e) {
													e.printStackTrace();
												}
											}
										});
										dialog = renameDialog;
										break;
									case R.id.SetAs:
										try {
											currentFile = new File(AppConstants.privateMedia.get(selectedIndex).getMediaNewPath());
											// ACTION_ATTACH_DATA with an image type opens the
											// system chooser for apps that can set the picture,
											// for example as wallpaper or a contact photo.
											Intent intent3 = new Intent(Intent.ACTION_ATTACH_DATA);
											intent3.addCategory(Intent.CATEGORY_DEFAULT);
											intent3.setDataAndType(Uri.fromFile(currentFile), "image/*");
											intent3.putExtra("mimeType", "image/*");
											getActivity().startActivity(Intent.createChooser(intent3, "Set as"));
										} catch (Exception e4) {
											e4.printStackTrace();
											Log.d("message", e4.getMessage());
										}
										return false;
									case R.id.select_all:
										if (menu.findItem(R.id.select_all).getTitle() == "Select All") {
											// setItemChecked also calls onItemCheckedStateChanged,
											// so checkedPositions and the title follow the grid
											// along with the selection array.
											while (i < adapter.selection.length) {
												adapter.selection[i] = true;
												gridView.setItemChecked(i, true);
												i++;
											}
											return false;
										} else if (menu.findItem(R.id.select_all).getTitle() != "DeSelect") {
											return false;
										} else {
											while (i < adapter.selection.length) {
												adapter.selection[i] = false;
												gridView.setItemChecked(i, false);
												i++;
											}
											return false;
										}
									default:
										return false;
								}
								// Only the Detail and Rename cases reach here; every other case
								// returns earlier.
								dialog.show();
								return false;
							}
						});
						// With 3 of 5 items checked the item reads "Select All"; with 5 of 5 it
						// reads "DeSelect".
						totalCount = adapter.getCount();
						checkedCount = adapter.checkedPositions.size();
						menu = popupMenu.getMenu();
						if (checkedCount < totalCount) {
							menu.findItem(R.id.select_all).setTitle("Select All");
						} else if (checkedCount == totalCount) {
							menu.findItem(R.id.select_all).setTitle("DeSelect");
						}
						// Single-item actions are hidden while several items are checked
						if (gridView.getCheckedItemCount() > 1) {
							menu.findItem(R.id.Edit_item).setVisible(false);
							menu.findItem(R.id.Detail).setVisible(false);
							menu.findItem(R.id.Rename).setVisible(false);
							menu.findItem(R.id.SetAs).setVisible(false);
						}
						popupMenu.show();
					}
					return true;
				}

				// Fresh arrays sized to the current list start every action mode. The delete and
				// restore tasks finish the mode after changing the list, so the sizes stay in
				// step.
				public final boolean onCreateActionMode(ActionMode actionMode, Menu menu) {
					PrivateFragment.this.actionMode = actionMode;
					actionModeActive = true;
					adapter.selection = new boolean[AppConstants.privateMedia.size()];
					adapter.checkedPositions = new SparseBooleanArray();
					actionMode.getMenuInflater().inflate(R.menu.menu_private, menu);
					return true;
				}

				// Clears every mark and redraws. With actionMode set to null, getView hides all
				// overlays.
				public final void onDestroyActionMode(ActionMode actionMode) {
					for (int i = 0; i < adapter.selection.length; i++) {
						adapter.selection[i] = false;
					}
					adapter.checkedPositions.clear();
					adapter.notifyDataSetChanged();
					PrivateFragment.this.actionMode = null;
				}

				// Returning false tells the framework the menu was not changed.
				public final boolean onPrepareActionMode(ActionMode actionMode, Menu menu) {
					return false;
				}

				public final void onItemCheckedStateChanged(ActionMode actionMode, int position, long j, boolean checked) {
					actionMode.setTitle(gridView.getCheckedItemCount() + " Selected");
					// Keeps the boolean array, used by the tasks and getView, in step with the
					// sparse map used for the count and selectedIndex.
					adapter.selection[position] = checked;
					if (checked) {
						adapter.checkedPositions.put(position, checked);
					} else {
						adapter.checkedPositions.delete(position);
					}
					adapter.notifyDataSetChanged();
					// The single-item actions act on the one item left checked.
					if (adapter.checkedPositions.size() > 0) selectedIndex = adapter.checkedPositions.keyAt(0);
				}
			});
		}

		/**
		 * Runs on a worker thread; the result is always null, and onPostExecute checks the shared
		 * list instead.
		 */
		protected Void doInBackground(Void... params) {
			return this.loadPrivateMedia();
		}

		/**
		 * Replaces the shared list with the database's hidden media and sorts it. Exceptions are
		 * printed, leaving the list emptied by onPreExecute.
		 */
		private Void loadPrivateMedia() {
			try {
				GalleryDatabase galleryDatabase = new GalleryDatabase(getActivity());
				AppConstants.privateMedia = galleryDatabase.getHiddenMedia();
				MediaUtils.sortPrivate(getActivity());
				galleryDatabase.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}
	}

	/**
	 * Deletes the checked private files off the main thread. The result is "success", or null if
	 * the loop is cut short.
	 */
	final class DeleteTask extends AsyncTask {
		GalleryDatabase dbHelper;
		Dialog progressDialog;
		ArrayList<CustomMediaPrivate> deleted = new ArrayList<>();

		public DeleteTask() {
		}

		/**
		 * The database helper is opened here and closed in onPostExecute. The progress dialog
		 * cannot be cancelled, which blocks other input while the task runs.
		 */
		protected final void onPreExecute() {
			super.onPreExecute();
			this.dbHelper = new GalleryDatabase(getActivity());
			this.progressDialog = new Dialog(getActivity(), R.style.CustomDialog);
			this.progressDialog.setContentView(R.layout.custom_progress_dialog);
			this.progressDialog.setCancelable(false);
			this.progressDialog.show();
		}

		protected final Object doInBackground(Object[] objects) {
			return this.deleteSelected();
		}

		/**
		 * Runs even when the result is null: items already deleted are still taken off the list
		 * and the action mode still ends. Only the redraw and the toast need "success".
		 */
		protected final void onPostExecute(Object obj) {
			String result = (String) obj;
			super.onPostExecute(result);
			// The grid reads this list, so it changes here on the main thread
			AppConstants.privateMedia.removeAll(deleted);
			this.dbHelper.close();
			DialogUtils.dismissDialog(progressDialog);
			if (actionMode != null) {
				actionMode.finish();
			}
			if ("success".equalsIgnoreCase(result)) {
				try {
					if (AppConstants.privateMedia.size() > 0) {
						if (adapter != null) {
							adapter.notifyDataSetChanged();
						}
					} else {
						noMediaLayout.setVisibility(View.VISIBLE);
					}
					Toast.makeText(getActivity(), "Delete successful", Toast.LENGTH_SHORT).show();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		// Collects the deleted items; onPostExecute takes them off the list
		private String deleteSelected() {
			try {
				// Walks from the end, but nothing is removed from the list inside the loop, so
				// indexes stay valid either way.
				for (int i = adapter.selection.length - 1; i >= 0; i--) {
					if (adapter.selection[i]) {
						try {
							CustomMediaPrivate customPrivateMedia = AppConstants.privateMedia.get(i);
							// The database row is dropped only when the file delete reports true.
							// A constraint error skips that item and the loop goes on.
							if (MediaUtils.deletePrivateMedia(customPrivateMedia)) {
								dbHelper.unhideMedia(customPrivateMedia.getMediaId());
								deleted.add(customPrivateMedia);
							}
						} catch (SQLiteConstraintException exp) {
							exp.printStackTrace();
						}
					}
				}
				return "success";
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}
	}

	/**
	 * Restores the checked private files to their original paths off the main thread, with the
	 * same result values as DeleteTask.
	 */
	final class RemoveTask extends AsyncTask {
		GalleryDatabase dbHelper;
		Dialog progressDialog;
		ArrayList<CustomMediaPrivate> removed = new ArrayList<>();

		public RemoveTask() {
		}

		/**
		 * Opens the database and shows the same blocking progress dialog as DeleteTask.
		 */
		protected final void onPreExecute() {
			super.onPreExecute();
			this.dbHelper = new GalleryDatabase(getActivity());
			this.progressDialog = new Dialog(getActivity(), R.style.CustomDialog);
			this.progressDialog.setContentView(R.layout.custom_progress_dialog);
			this.progressDialog.setCancelable(false);
			this.progressDialog.show();
		}

		protected final Object doInBackground(Object[] objects) {
			return this.removeSelected();
		}

		/**
		 * As in DeleteTask, restored items leave the list and the mode ends whatever the result;
		 * the redraw and toast need "success".
		 */
		protected final void onPostExecute(Object obj) {
			String result = (String) obj;
			super.onPostExecute(result);
			// The grid reads this list, so it changes here on the main thread
			AppConstants.privateMedia.removeAll(removed);
			this.dbHelper.close();
			DialogUtils.dismissDialog(progressDialog);
			if (actionMode != null) {
				actionMode.finish();
			}
			if ("success".equalsIgnoreCase(result)) {
				try {
					if (AppConstants.privateMedia.size() > 0) {
						if (adapter != null) {
							adapter.notifyDataSetChanged();
						}
					} else {
						noMediaLayout.setVisibility(View.VISIBLE);
					}
					Toast.makeText(getActivity(), "Remove from private", Toast.LENGTH_SHORT).show();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		// Copies each selected file back to its original path before dropping the private copy
		private String removeSelected() {
			try {
				for (int i = adapter.selection.length - 1; i >= 0; i--) {
					if (adapter.selection[i]) {
						try {
							CustomMediaPrivate customPrivateMedia = AppConstants.privateMedia.get(i);
							File file = new File(customPrivateMedia.getMediaNewPath());
							File file2 = new File(customPrivateMedia.getMediaPath());
							// Only a completed copy with the target file present goes on: the row
							// is dropped, the media scanner is told about the restored file, and
							// the private copy is deleted.
							if (MediaUtils.copyFile(file.getAbsolutePath(), file2.getAbsolutePath()) && file2.exists()) {
								dbHelper.unhideMedia(customPrivateMedia.getMediaId());
								MediaUtils.scanFile(getActivity(), file2);
								MediaUtils.deletePrivateMedia(customPrivateMedia);
								removed.add(customPrivateMedia);
							}
						} catch (SQLiteConstraintException exp) {
							exp.printStackTrace();
						}
					}
				}
				return "success";
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}
	}

	/**
	 * Caches the three child views in the row's tag so recycled rows skip findViewById.
	 */
	public final class MyViewHolder {
		ImageView thumbnail;
		ImageView videoIcon;
		RelativeLayout selectedOverlay;
	}

	/**
	 * Draws the shared privateMedia list. selection and checkedPositions are created by
	 * onCreateActionMode and are null before the first action mode.
	 */
	final class GridAdapter extends BaseAdapter {
		public boolean[] selection;
		SparseBooleanArray checkedPositions;
		Context context;

		public GridAdapter(Context context) {
			this.context = context;
		}

		public final int getCount() {
			return AppConstants.privateMedia.size();
		}

		/**
		 * Returns the position itself; items are read from the shared list by index.
		 */
		public final Object getItem(int i) {
			return i;
		}

		public final long getItemId(int i) {
			return i;
		}

		public final View getView(int position, View view, ViewGroup viewGroup) {
			MyViewHolder viewHolder;
			// A null view means no row to recycle, so one is inflated and its holder stored as the
			// tag.
			if (view == null) {
				view = LayoutInflater.from(this.context).inflate(R.layout.adapter_private, null);
				viewHolder = new MyViewHolder();
				viewHolder.thumbnail = view.findViewById(R.id.imgView);
				viewHolder.videoIcon = view.findViewById(R.id.imgVideo);
				viewHolder.selectedOverlay = view.findViewById(R.id.llSelected);
				view.setTag(viewHolder);
			} else {
				viewHolder = (MyViewHolder) view.getTag();
			}
			if (AppConstants.privateMedia.size() > 0) {
				// Reads selection only when actionMode is set, since selection is null before the
				// first action mode.
				if (actionMode == null || !selection[position]) {
					viewHolder.selectedOverlay.setVisibility(View.GONE);
				} else {
					viewHolder.selectedOverlay.setVisibility(View.VISIBLE);
				}
				if (AppConstants.privateMedia.get(position).getMediaType() == MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO) {
					viewHolder.videoIcon.setVisibility(View.VISIBLE);
				} else {
					viewHolder.videoIcon.setVisibility(View.GONE);
				}
				// Loads the private copy, center-cropped and decoded at 300 by 300 so large images
				// are scaled down.
				Glide.with(context).load(AppConstants.privateMedia.get(position).getMediaNewPath()).centerCrop().override(300, 300).into(viewHolder.thumbnail);
			}
			return view;
		}
	}
}
