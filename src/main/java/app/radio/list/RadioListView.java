/*
 * Shows one tab of radio stations in a RecyclerView, filtered by keyword and mixed with native-ad
 * and internal-ad rows. It keeps the play, selection and favorite marks in step with playback and
 * favorite changes. Data flows from LoadTask through onRadiosLoaded into radios, then applyFilter
 * rebuilds visibleRadios, which RadioAdapter renders directly, ad placeholders included. listType
 * drives most branches: value 3 enables the add button, drag handles and priority saving, and some
 * types skip ads. Drag reordering only changes visibleRadios and sets orderChanged, so
 * saveOrderIfChanged must be called to persist it, while release, resume and pause pass lifecycle
 * calls on to the native ad loader.
 */
package app.radio.list;

import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.google.android.material.snackbar.Snackbar;
import com.cynedor.wowradio.R;
import com.cynedor.wowradio.activity.MainActivity;
import com.cynedor.wowradio.data.favorite.TbFavoriteData;
import com.cynedor.wowradio.data.radio.TbRadioData;
import com.cynedor.wowradio.system.FavoriteReceiver;
import com.cynedor.wowradio.system.PlayService;

import ad.AdListManager;
import app.player.NativeAdLoader;
import broadcast.dialog.FavoriteModifyDialog;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import listener.ItemClickListener;
import app.localdb.FavoriteStore;
import app.localdb.PrivateRadioDao;
import app.localdb.RadioListDb;
import app.model.NewRadioData;
import repository.RadioRepository;
import state.FavoriteRepository;
import session.UserSession;
import app.util.AppConfig;
import app.util.AppUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;

public class RadioListView extends LinearLayout {
	public static final String TAG = RadioListView.class.getSimpleName();

	ImageView addFavoriteButton;
	CoordinatorLayout snackContainer;
	RecyclerView recyclerView;
	LinearLayout rootView;
	MainActivity activity;
	RadioAdapter adapter;
	LinearLayoutManager layoutManager;
	ItemTouchHelper itemTouchHelper;

	/**
	 * Set once in the constructor before initViews runs, and read throughout to choose layout, ad,
	 * favorite and drag behaviour.
	 */
	private int listType = -1;

	/**
	 * Full list from the last load or favorite change, before keyword filtering; visibleRadios is
	 * rebuilt from it.
	 */
	public ArrayList<TbRadioData> radios = new ArrayList<>();
	/**
	 * The adapter's backing list: filtered radios plus placeholder entries flagged isAd or
	 * isInternalAd, so each adapter position indexes straight into it.
	 */
	ArrayList<TbRadioData> visibleRadios = new ArrayList<>();

	/**
	 * True only while a native ad loader exists; insertAdSlots and the click guard check it,
	 * refreshAds turns it off, and only the constructor turns it on.
	 */
	boolean adsEnabled = false;
	/**
	 * Set by drag moves; saveOrderIfChanged persists priorities only while it is true.
	 */
	boolean orderChanged = false;
	/**
	 * Last query passed to setKeyword, reused by onRadiosLoaded after each background load.
	 */
	String keyword = "";
	NativeAdLoader adLoader = null;
	/**
	 * One internal-ad view shared by every internal-ad row; a row must drop it on recycle before
	 * another row can add it, because a view can have only one parent.
	 */
	private ViewGroup adView;

	ItemClickListener itemClickListener = new ItemClickListener() {

		@Override
		public void onItemClick(int position) {
			// Ad placeholders have no station to play, so taps on them are ignored while ads are
			// on.
			if (adsEnabled && visibleRadios.get(position).isAd)
				return;

			// toDataIndex keeps the position as is, so playItem indexes visibleRadios with the
			// adapter position.
			position = toDataIndex(position);
			playItem(position);
		}
	};

	View.OnClickListener addFavoriteClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.ivAddFavorite) {
				showAddFavoriteDialog();
			}
		}
	};

	FavoriteModifyDialog dialog;

	/**
	 * Order matters: activity and listType are stored before initViews, which reads listType to
	 * pick the layout manager, span count and add-button visibility.
	 */
	public RadioListView(MainActivity activity, int listType) {
		super(activity);
		this.activity = activity;
		this.listType = listType;
		initViews(activity, R.layout.view_radio_list);

		// With banners on, tabs 3 and 4 return early, which also skips the internal-ad view and
		// top padding set below for them.
		if (activity.isBannerEnabled()) {
			//즐겨찾기탭은 광고 출력하지 않는다.
			if (listType == 3)
				return;
			//4번 탭도 광고 출력하지 않는다.
			if (listType == 4)
				return;
			this.adLoader = new NativeAdLoader();
			this.adLoader.init(AppConfig.getAdUnitId(activity), 3);
			adsEnabled = true;
		}

		// The internal-ad view is built only when the activity reports a saved tab;
		// insertInternalAd does nothing while adView stays null.
		if (activity.hasSavedTab()) {
			adView = AdListManager.getInstance().createAdView(activity, this.listType);
		}

		// Type 2 gets 12dp of top padding, converted to pixels for the current density.
		if (this.listType == 2) {
			int v = AppUtils.dpToPx(getContext(), 12);
			recyclerView.setPadding(0, v, 0, 0);
		}
	}

	/**
	 * 현재 선택된 방송위치 리턴
	 *
	 * @return position[0] - 재생위치, [1] - 선택위치
	 */
	private ArrayList<Integer> findPositions(int nServer, int nId, String scope) {
		// Scans every row, so when several rows match, the last match wins in both slots, and -1
		// means no match. Example: scope m_bPlaying with row 2 playing and row 5 matching nServer
		// and nId gives [2, 5]. With m_bSelect the first slot holds the selected row instead of
		// the playing one.
		ArrayList<Integer> positions = new ArrayList<>();

		int playPosition = -1;
		int selectPosition = -1;
        for (int i = 0; i < visibleRadios.size(); i++) {
			TbRadioData radio = visibleRadios.get(i);
			if (scope.equals("m_bPlaying")) {
				if (radio.isPlaying)
					playPosition = i;
			} else if (scope.equals("m_bSelect")) {
				if (radio.isSelected)
					playPosition = i;
			}

			if (radio.seq == nServer && radio.dataType == nId) {
				selectPosition = i;
			}
		}
		positions.add(playPosition);
		positions.add(selectPosition);

		return positions;
	}

	/**
	 * Writes the on-screen order of the favorites tab back as priorities: matched rows get falling
	 * values from 999999, so the top row ranks highest. Example: visible [B, C], both favorites,
	 * gives B 999999 and C 998998 minus nothing more, that is C 999998. Favorites not in
	 * visibleRadios, such as rows hidden by a filter, keep their loaded priority. Does nothing
	 * outside type 3.
	 */
	private void syncFavorites(ArrayList<TbFavoriteData> favorites) {
		// 즐겨찾기 변경사항을 반영한다.
		if (listType == 3) {
			int priority = 999999;
			for (int i = 0; i < visibleRadios.size(); i++) {
				TbRadioData radio = visibleRadios.get(i);
				for (int j = 0; j < favorites.size(); j++) {
					TbFavoriteData favorite = favorites.get(j);
					if (radio.seq == favorite.seq && radio.dataType == favorite.dataType) {
						favorite.priority = priority;
						radio.priority = priority;
						priority--;
					}
				}
			}
			FavoriteStore.savePriorities(getContext(), favorites);
		}
	}

	/**
	 * 인터널 Ad 삽입.
	 */
	void insertInternalAd() {
		// The index comes from the AdListManager singleton, so every list reads the same
		// internal-ad position.
		int adPosition = AdListManager.getInstance().currentIndex;

		//Ad-View가 없는 경우 또는 광고위치가 설정되지 않은 경우 광고를 출력하지 않는다.
		if (adView == null || adPosition == -1)
			return;

		//광고를 출력할 위치가 정상이 아닌 경우 광고를 출력하지 않는다.
		if (!AppUtils.isValidIndex(visibleRadios, adPosition))
			return;

		// A blank entry flagged isInternalAd serves as the row placeholder; getItemViewType maps
		// it to the internal-ad layout.
		TbRadioData radio = new TbRadioData();
		radio.isInternalAd = true;
		visibleRadios.add(adPosition, radio);
	}

	/**
	 * 광고 삽입.
	 */
	void insertAdSlots() {
		if (!adsEnabled)
			return;

		// Type 2 never gets native-ad rows.
		if (listType == 2) {
			return;
		}

		// If any row has one of these link type codes, the first ad moves down by one page.
		boolean hasTube = false;
		for (int i = 0; i < visibleRadios.size(); i++) {
			int code = visibleRadios.get(i).linkType;
			if (code == 92 || code == 91 || code == 12 || code == 11) {
				hasTube = true;
				break;
			}
		}

		int start = activity.randomTab;
		int pageSize = activity.pageSize;

		// Positions are collected from the ad-free size first, then inserted from last to first so
		// earlier inserts do not shift later targets. Example: 12 rows, start 2, pageSize 5 and no
		// tube rows give positions 2 and 7; inserting at 7 then at 2 leaves ads at indexes 2 and
		// 8. If start is at or past the size, no ad is added.
		ArrayList<Integer> pos = new ArrayList<>();
		if(hasTube ){
			start += activity.pageSize;
		}
		for (int i = start; i < visibleRadios.size(); i += pageSize) {
			pos.add(i);
		}
		for (int i = pos.size() - 1; i >= 0; i--) {
			int position = pos.get(i);
			TbRadioData radio = new TbRadioData();
			radio.isAd = true;
			visibleRadios.add(position, radio);
		}
	}

	/**
	 * Drops every ad row, tears down the native ad loader, rebuilds the internal-ad view and puts
	 * back only the internal ad, so native ads stay off for this list afterwards.
	 */
	public void refreshAds() {
		//배너광고를 삭제한다.
		int i = visibleRadios.size() - 1;
		// Walks backwards so removals do not shift rows not yet checked.
		while (i >= 0) {
			if (visibleRadios.get(i).isAd) {
				visibleRadios.remove(i);
			} else if (visibleRadios.get(i).isInternalAd) {
				visibleRadios.remove(i);
			}
			i--;
		}
		if (adLoader != null) {
			adLoader.release();
			adLoader = null;
			adsEnabled = false;
		}

		if (adView != null) {
			adView = null;
		}

		//배너광고를 다시 추가한다.
		if (activity.hasSavedTab()) {
			adView = AdListManager.getInstance().createAdView(activity, this.listType);
		}
		insertInternalAd();
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	void dismissDialog() {
		if (dialog != null) {
			// The dialog is hidden only while the activity is alive, but the reference is cleared
			// either way so a new dialog can take its place.
			if (!activity.isDestroyed() && !activity.isFinishing())
				dialog.hideDialog();
		}
		dialog = null;
	}

	/**
	 * On the favorites tab, rebuilds the list around the toggled station: it removes the station
	 * with an undo snackbar if present, otherwise looks it up and adds it, then reloads
	 * priorities, sorts and reinserts ads. On other tabs only dataType 1 is handled, by refreshing
	 * the favorite flag of the matching row.
	 */
	public void onFavoriteChanged(TbRadioData favRadio) {
		if (listType == 3) {
			// 즐겨찾기 탭
			ArrayList<TbFavoriteData> favorites = FavoriteStore.loadAll(getContext());
			// Priorities are saved from the current on-screen order first, so drag changes are
			// kept in the stored ranking read back below.
			syncFavorites(favorites);

			boolean bRemove = false;
			for (int i = 0; i < radios.size(); i++) {
				final TbRadioData fm = radios.get(i);
				if (radios.get(i).seq == favRadio.seq && radios.get(i).dataType == favRadio.dataType) {
					// Removing inside the loop works only because the loop breaks right after.
					radios.remove(i);
					FavoriteRepository.INSTANCE.getFavorites().remove(fm);
					bRemove = true;
					// Undo re-stores the station as a favorite and sends a favorite-change
					// broadcast instead of editing radios directly; the snackbar shows for 5000
					// ms.
					Snackbar.make(snackContainer, getContext().getString(R.string.favorite_remove), 5000)
							.setActionTextColor(getResources().getColor(R.color.colorPrimary))
							.setAction(getContext().getString(R.string.favorite_back), new OnClickListener() {
								@Override
								public void onClick(View view) {
									fm.favorite = true;
									FavoriteStore.addFavorite(getContext(), fm);
									FavoriteReceiver.sendFavoriteChange(getContext(), fm);
								}
							}).show();
					break;
				}
			}

			if (!bRemove) {
				// A station not found in radios is treated as added; it is looked up by seq and
				// dataType and skipped if the repository does not know it.
				TbRadioData radioToAdd = RadioRepository.INSTANCE.findRadio(activity, favRadio.seq, favRadio.dataType);
				if (radioToAdd != null) {
					radios.add(radioToAdd);
					FavoriteRepository.INSTANCE.getFavorites().add(radioToAdd);
				}
			}

			//멤버변수에 기록된 즐겨찾기목록을 갱신한다.
			for (int i = 0; i < radios.size(); i++) {
				TbRadioData fm = radios.get(i);
				for (int j = 0; j < favorites.size(); j++) {
					TbFavoriteData f = favorites.get(j);
					if (fm.seq == f.seq && fm.dataType == f.dataType) {
						fm.priority = f.priority;
					}
				}
			}

			AppUtils.sortRadioDataDesc(radios);

			visibleRadios.clear();

			// Rows matching the player's current station are marked selected, and playing only
			// when the player state is 3.
			TbRadioData radio = PlayService.getCurrentRadio();

			for (int i = 0; i < radios.size(); i++) {
				TbRadioData fm = radios.get(i);
				if (radio != null) {
					if (radio.seq == fm.seq && radio.dataType == fm.dataType) {
						fm.isSelected = true;
						fm.isPlaying = PlayService.currentPlayState() == 3;
					}
				}
				visibleRadios.add(fm);
			}

			//광고를 삽입한다.
			insertAdSlots();
			insertInternalAd();

			//뷰를 새로 그린다.
			adapter.notifyDataSetChanged();
		} else {
			if (favRadio.dataType != 1) {
				return;
			}

			//공식방송인 경우
			for (int i = 0; i < radios.size(); i++) {
				TbRadioData fm = radios.get(i);
				if (fm.seq == favRadio.seq) {
					fm.favorite = FavoriteStore.isFavorite(activity, fm.seq, fm.dataType);
					break;
				}
			}
			// Only the first visible row with this seq is redrawn; rows are matched by seq alone
			// here.
			for (int i = 0; i < visibleRadios.size(); i++) {
				TbRadioData fm = visibleRadios.get(i);
				if (fm.seq == favRadio.seq) {
					adapter.notifyItemChanged(i);
					break;
				}
			}
		}
	}

	/**
	 * Returns the adapter position unchanged; adapter positions and visibleRadios indexes
	 * coincide, ad rows included.
	 */
	int toDataIndex(int position) {
		return position;
	}

	public void release() {
		if (adLoader != null) {
			adLoader.release();
		}
	}

	public void resume() {
		if (adLoader != null) {
			adLoader.resume();
		}
	}

	/**
	 * 현재 재생중 혹은 정지중인 방송을 표식한다.
	 */
	public void updatePlayingState(int nServer, int nState, int nId) {
		// Stations unknown to RadioRepository are ignored. State 3 moves the playing mark to the
		// matching row, state 1 clears it, and any other state changes nothing. Example: with row
		// 4 playing, state 3 for the station at row 7 clears and redraws row 4, then marks and
		// redraws row 7.
		TbRadioData nowPlay = RadioRepository.INSTANCE.findRadio(getContext(), nServer, nId);
		if (nowPlay == null) {
			return;
		}

		int selectPosition;
		if (nState == 3) {
			ArrayList<Integer> pos = findPositions(nServer, nId, "m_bPlaying");
			int playPosition = pos.get(0);
			selectPosition = pos.get(1);

			// 먼저 재생중인 방송을 중단시킨다.
			if (playPosition != -1) {
				visibleRadios.get(playPosition).isPlaying = false;
				adapter.notifyItemChanged(playPosition);
			}

			// 새로 선택된 방송의 m_bPlay = True로 표식한다.
			if (selectPosition == -1) {
				return;
			}

			visibleRadios.get(selectPosition).isPlaying = true;
		} else if (nState == 1) {
			ArrayList<Integer> pos = findPositions(nServer, nId, "m_bPlaying");
			int playPosition = pos.get(0);
			selectPosition = pos.get(1);

			// 원래 재생중인 방송은 중단시킨다.
			if (playPosition != -1) {
				visibleRadios.get(playPosition).isPlaying = false;
				adapter.notifyItemChanged(playPosition);
			}

			// 방송정지방송의 재생중표식을 지운다.
			if (selectPosition == -1) {
				return;
			}
			visibleRadios.get(selectPosition).isPlaying = false;
		} else {
			return;
		}

		// 화면갱신
		adapter.notifyItemChanged(selectPosition);
	}

	public void pause() {
		if (adLoader != null) {
			adLoader.stop();
		}
	}

	/**
	 * 현재 선택된 방송을 표식한다.
	 */
	public void updateSelection(int nServer, int nId) {
		// With m_bSelect the first slot is the row selected now and the second the row matching
		// the station; when both are the same row it is cleared and then selected again.
		ArrayList<Integer> pos = findPositions(nServer, nId, "m_bSelect");
		int selectedPosition = pos.get(0);
		int newPosition = pos.get(1);

		// 원래 선택된 항목을 취소한다.
		if (selectedPosition != -1) {
			visibleRadios.get(selectedPosition).isSelected = false;
			adapter.notifyItemChanged(selectedPosition);
		}

		// 새로 선택된 항목을 선택시킨다.
		if (newPosition != -1) {
			visibleRadios.get(newPosition).isSelected = true;
			adapter.notifyItemChanged(newPosition);
		}

	}

	/**
	 * 변경된 순위값들을 저장한다.
	 */
	public void saveOrderIfChanged() {
		// Only the favorites tab writes anything, since syncFavorites does nothing for other
		// types, but the flag is reset either way.
		if (orderChanged) {
			ArrayList<TbFavoriteData> favorites = FavoriteStore.loadAll(getContext());
			syncFavorites(favorites);
			orderChanged = false;
		}
	}

	/**
	 * 즐겨찾기등록다이알로그 현시
	 */
	void showAddFavoriteDialog() {
		// Closes any open dialog first, so the field holds only one dialog.
		dismissDialog();
		dialog = new FavoriteModifyDialog(activity, null);
		dialog.setResultListener(new FavoriteModifyDialog.ResultListener() {
			@Override
			public void onResult(int result, HashMap<String, String> params) {
				dismissDialog();

				// Result 1 is the save path; any other result only closes the dialog.
				if (result == 1) {
					// 저장
					String title = params.get("broadcast_name");
					String radioUrl = params.get("broadcast_url");
					String imageUrl = params.get("img_url_1");

					// Each field is passed through AppUtils.decryptPrimary before storing, and the
					// new private station gets the next sequence from PrivateRadioDao.
					int nMaxFavoriteSeq = PrivateRadioDao.getNextSeq(activity);
					NewRadioData data = new NewRadioData(
							nMaxFavoriteSeq,
							AppUtils.decryptPrimary(title),
							AppUtils.decryptPrimary(imageUrl),
							AppUtils.decryptPrimary(radioUrl),
							3,
							1,
							UserSession.INSTANCE.getUserId(),
							AppUtils.decryptPrimary(UserSession.INSTANCE.getUserName()),
							0, "", "", "", "", "", 0, 0, 0);

					// After saving, the station is marked favorite, stored and broadcast, the same
					// path as a normal favorite toggle; the list itself is not edited here.
					PrivateRadioDao.savePrivateRadio(activity, data, true);
					TbRadioData radio = RadioRepository.INSTANCE.fromNewRadio(data);
					radio.favorite = true;
					FavoriteStore.addFavorite(activity, radio);
					FavoriteReceiver.sendFavoriteChange(activity, radio);
				}
			}
		});
		dialog.showDialog();
	}

	void playItem(int position) {
		//조작한 위치의 항목정보를 얻는다
		TbRadioData radiodata = visibleRadios.get(position);
		// Ad rows are skipped here even when adsEnabled is off.
		if (radiodata.isAd)
			return;
		// The activity receives the whole visible list, ad placeholders included, along with the
		// tab type.
		activity.onRadioClicked(radiodata, visibleRadios, listType);
	}

	public void setKeyword(String query) {
		keyword = query;
		// Each call starts a new background load; the filter is applied to its result in
		// onRadiosLoaded.
		LoadTask loadTask = new LoadTask();
		loadTask.execute();
	}

	void onRadiosLoaded(ArrayList<TbRadioData> radios) {
		visibleRadios.clear();

		// The parameter shadows the field: rows are copied into the field, while the repository
		// below receives the loaded list object itself.
		this.radios.clear();
		for (int i = 0; i < radios.size(); i++) {
			this.radios.add(radios.get(i));
		}

		// Types 0, 1 and 3 register their list with FavoriteRepository; other types do not.
		switch (listType) {
			case 0:
				FavoriteRepository.INSTANCE.setPrimaryList(radios);
				break;
			case 1:
				FavoriteRepository.INSTANCE.setSecondaryList(radios);
				break;
			case 3:
				FavoriteRepository.INSTANCE.setFavoriteList(radios);
				break;
		}

		applyFilter(keyword);
	}

	/**
	 * Rebuilds visibleRadios from radios, drops rows that do not match the query and reinserts
	 * ads. Words are upper-cased in the default locale and every word must be found in either
	 * title or subTitle, while rows with pinned == 1 always stay. Example: query "jazz fm" keeps a
	 * row titled "Jazz Radio" with subTitle "Seoul FM". The parameter shadows the field, so the
	 * stored keyword does not change.
	 */
	public void applyFilter(String keyword) {
		visibleRadios.clear();
		keyword = keyword.toUpperCase(Locale.getDefault());
		TbRadioData selectedItem = PlayService.getCurrentRadio();

		for (int i = 0; i < radios.size(); i++) {
			TbRadioData fm = radios.get(i);
			if (selectedItem != null) {
				if (selectedItem.seq == fm.seq && selectedItem.dataType == fm.dataType) {
					fm.isSelected = true;
					fm.isPlaying = PlayService.currentPlayState() == 3;
				}
			}

			visibleRadios.add(radios.get(i));
		}

		String[] words = null;
		if (keyword.length() > 0) {
			// Splitting on single spaces gives empty words for repeated spaces; they are skipped
			// below.
			words = keyword.split(" ");
		}
		if (words != null) {
			for (int i = 0; i < words.length; i++) {
				String word = words[i].trim();
				if (word.length() == 0)
					continue;
				// Backwards, so removals keep the remaining indexes valid.
				for (int j = visibleRadios.size() - 1; j >= 0; j--) {
					TbRadioData fm = visibleRadios.get(j);
					if (fm.pinned == 1) {
						continue;
					}
					String title = fm.title.toUpperCase(Locale.getDefault());
					String profile = fm.subTitle.toUpperCase(Locale.getDefault());
					if (title.indexOf(word) < 0 && profile.indexOf(word) < 0) {
						visibleRadios.remove(j);
					}
				}
			}
		}

		//광고를 삽입한다.
		insertAdSlots();
		insertInternalAd();

		adapter.notifyDataSetChanged();
	}

	/**
	 * Inflates the layout into this view, picks the layout manager from screen size, orientation
	 * and listType, and wires the adapter, add button and drag helper. The span count handed to
	 * the adapter decides tube row layouts: 3 only for type 2 on a large screen in tablet
	 * landscape, 1 whenever a LinearLayoutManager is used, otherwise 2.
	 */
	public void initViews(Context context, int layout) {
		rootView = (LinearLayout) ((LayoutInflater) this.getContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE)).inflate(layout, this, true);

		recyclerView = (RecyclerView) findViewById(R.id.lvItem);

		int gridCnt = 2;
		boolean large = AppUtils.isLargeScreen(context);
		if (large && listType == 2) {
			if (AppUtils.isTabletLandscape(context)) {
				gridCnt = 3;
				layoutManager = new GridLayoutManager(context, gridCnt);
			} else {
				gridCnt = 2;
				layoutManager = new GridLayoutManager(context, gridCnt);
			}
		} else {
			if (!AppUtils.isTabletLandscape(context)) {
				gridCnt = 1;
				layoutManager = new LinearLayoutManager(context);
			} else {
				gridCnt = 2;
				layoutManager = new GridLayoutManager(context, gridCnt);
			}
		}

		adapter = new RadioAdapter(gridCnt);
		adapter.setClickListener(itemClickListener);

		recyclerView.setLayoutManager(layoutManager);

		//리스트에 항목을 설정한다.
		recyclerView.setAdapter(adapter);

		addFavoriteButton = findViewById(R.id.ivAddFavorite);
		int v = (listType == 3) ? VISIBLE : GONE;
		addFavoriteButton.setVisibility(v);
		addFavoriteButton.setOnClickListener(addFavoriteClickListener);

		snackContainer = findViewById(R.id.clSnack);
		// Long-press drag is off in the callback, so drags start only from the move handle's touch
		// listener.
		ItemTouchCallback callback = new ItemTouchCallback(adapter);
		callback.setDragEnabled(true);
		itemTouchHelper = new ItemTouchHelper(callback);
		// RecyclerView에 touch helper 연결
		itemTouchHelper.attachToRecyclerView(recyclerView);
	}

	/**
	 * Loads rows on a background thread into its own list and passes them to onRadiosLoaded on the
	 * main thread; overlapping loads each apply their result in the order they finish.
	 */
	class LoadTask extends AsyncTask<Void, Void, Void> {
		ArrayList<TbRadioData> radios = new ArrayList<>();

		@Override
		protected Void doInBackground(Void... voids) {
			RadioListDb.loadRadiosByType(activity, radios, listType);
			return null;
		}

		@Override
		protected void onPostExecute(Void aVoid) {
			onRadiosLoaded(radios);
			super.onPostExecute(aVoid);
		}
	}

	/**
	 * 채널목록을 보여줄 adapter+holder formatter
	 */
	class RadioAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
		/**
		 * View type ids: plain row, native ad, tube rows using the left, middle and right layouts,
		 * and internal ad.
		 */
		private final int viewTypeItem = 1;
		private final int viewTypeAd = 2;
		private final int viewTypeTubeTop = 3;
		private final int viewTypeTubeMiddle = 4;
		private final int viewTypeTubeBottom = 5;
		private final int viewTypeInternalAd = 6;
		/**
		 * Grid column count, used to choose which tube layout a row gets.
		 */
		private int spanCount;

		private ItemClickListener clickListener;

		// data is passed into the constructor
		public RadioAdapter(int spanCount) {
			this.spanCount = spanCount;
		}

		/**
		 * Rechecks the position at click time, since rows can move or be removed after binding.
		 */
		private void onTubeItemClicked(TubeItemHolder holder, View v) {
			if (v.getId() == R.id.liItem) {
				int position = holder.getAdapterPosition();
				if (!AppUtils.isValidIndex(visibleRadios, position))
					return;
				clickListener.onItemClick(position);
			}
		}

		private void onRadioItemClicked(RadioItemHolder holder, View v) {
			if (v.getId() == R.id.liItem) {
				int position = holder.getAdapterPosition();
				if (!AppUtils.isValidIndex(visibleRadios, position))
					return;
				clickListener.onItemClick(position);
			}
		}

		void onItemReleased(RadioItemHolder holder) {

		}

		/**
		 * Moves the dragged row by adjacent swaps so the rows in between shift by one. Example: a
		 * move from 1 to 4 swaps (1,2), (2,3) and (3,4), which puts the row at index 4 and moves
		 * the old rows 2 to 4 up by one. Only visibleRadios is reordered, not radios.
		 */
		void onItemMoved(int fromPosition, int toPosition) {
			int pos1 = fromPosition;
			int pos2 = toPosition;
			if (pos1 < pos2) {
				for (int i = pos1; i < pos2; i++) {
					Collections.swap(visibleRadios, i, i + 1);
				}
			} else {
				for (int i = pos1; i > pos2; i--) {
					Collections.swap(visibleRadios, i, i - 1);
				}
			}

			adapter.notifyItemMoved(fromPosition, toPosition);

			orderChanged = true;
		}

		void onItemDragStart(RadioItemHolder holder) {

		}

		// sets the listener for item clicks
		void setClickListener(ItemClickListener itemClickListener) {
			this.clickListener = itemClickListener;
		}

		@Override
		public int getItemCount() {
			return visibleRadios.size();
		}

		@Override
		public int getItemViewType(int position) {
			if (visibleRadios.get(position).isAd) { //광고
				return viewTypeAd;
			}

			if (visibleRadios.get(position).isInternalAd) { //인터널광고
				return viewTypeInternalAd;
            }

            // Tube rows take their layout from the column they land in, computed from the adapter
            // position with ad rows included. Example with spanCount 3: position 5 gives 5 % 3 =
            // 2, the right layout. The favorites tab shows them as plain rows, and spanCount 1
            // uses the middle layout.
            if (AppUtils.isSpecialCode(visibleRadios.get(position).linkType)) {
                if (listType == 3)
                    return viewTypeItem;

                if (spanCount == 2) {
                    if (position % spanCount == 0)
                        return viewTypeTubeTop;
                    else
                        return viewTypeTubeBottom;
                } else if (spanCount == 3) {
                    int spanIndex = position % spanCount;
                    if (spanIndex == 0)
                        return viewTypeTubeTop;
                    else if (spanIndex == 1)
                        return viewTypeTubeMiddle;
                    else
                        return viewTypeTubeBottom;
                }
				return viewTypeTubeMiddle;
			}

			return viewTypeItem;
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			if (viewType == viewTypeAd) {
				return new AdViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_admob, parent, false));
			}

			if (viewType == viewTypeInternalAd) {
				return new InternalAdHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_internal_ad, parent, false));
			}

			if (viewType == viewTypeTubeMiddle) {
				return new TubeItemHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_tube_middle, parent, false));
			} else if (viewType == viewTypeTubeTop) {
				return new TubeItemHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_tube_item_left, parent, false));
			} else if (viewType == viewTypeTubeBottom) {
				return new TubeItemHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_tube_item_right, parent, false));
			} else { //viewTypeItem
				return new RadioItemHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_item, parent, false));
			}
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder baseHolder, int index) {
			int viewType = getItemViewType(index);

			if (viewType == viewTypeAd) {
				AdViewHolder holder = (AdViewHolder) baseHolder;

				// Type 2 collapses native-ad rows to zero size.
				if (listType == 2) {
					LayoutParams param = new LayoutParams(0, 0);
					holder.itemContainer.setLayoutParams(param);
					return;
				}

				// A container that already holds an ad is left as is, so rebinding does not reload
				// it; onViewRecycled empties it.
				if (holder.adContainer.getChildCount() > 0)
					return;

				LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
				holder.adContainer.setLayoutParams(param);

				adLoader.show(activity, holder.adContainer, true);
				return;
			}

			if (viewType == viewTypeInternalAd) {
				InternalAdHolder holder = (InternalAdHolder) baseHolder;
				// Adds the shared adView; onViewRecycled removes it again so a later row can take
				// it.
				holder.adContainer.addView(adView);
				return;
			}

			index = toDataIndex(index);
			TbRadioData radiodata = visibleRadios.get(index);

			if (viewType == viewTypeTubeTop || viewType == viewTypeTubeBottom || viewType == viewTypeTubeMiddle) {
				TubeItemHolder holder = (TubeItemHolder) baseHolder;

				// An empty subtitle hides the line.
				if (radiodata.subTitle.length() == 0) {
					holder.subTitleView.setVisibility(View.GONE);
					holder.subTitleView.setText("");
				} else {
					holder.subTitleView.setVisibility(View.VISIBLE);
					holder.subTitleView.setText(radiodata.subTitle);
				}

				if (radiodata.favorite) {
					holder.favoriteIcon.setImageResource(R.drawable.ic_like_on);
				} else {
					holder.favoriteIcon.setImageResource(R.drawable.ic_like_off);
				}

				// Listeners are set again on every bind and read the holder's current position at
				// click time, not the bind index.
				holder.favoriteArea.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						int position = holder.getAdapterPosition();
						if (!AppUtils.isValidIndex(visibleRadios, position))
							return;
						activity.onFavoriteClick(visibleRadios.get(position), listType);
					}
				});

				holder.itemLayout.setOnClickListener(v -> onTubeItemClicked(holder, v));

				((RequestBuilder) Glide.with(
						baseHolder.itemView.getContext()).load(radiodata.iconUrl).placeholder(R.drawable.ic_default_icon)).
						into(holder.icon);
				holder.titleView.setText(radiodata.title);
				holder.subTitleView.setText(radiodata.subTitle);

				holder.titleView.setTextColor(Color.parseColor("#ff222222"));
				holder.subTitleView.setTextColor(Color.parseColor("#b3000000"));
			} else { // viewTypeItem
				RadioItemHolder holder = (RadioItemHolder) baseHolder;
				holder.premiumLabel.setVisibility(radiodata.premium ? View.VISIBLE : View.GONE);
				holder.betaLabel.setVisibility(radiodata.beta ? View.VISIBLE : View.GONE);
				holder.titleView.setText(radiodata.title);

                if (radiodata.subTitle.length() == 0) {
                    holder.subTitleView.setVisibility(View.GONE);
                    holder.subTitleView.setText("");
				} else {
					holder.subTitleView.setVisibility(View.VISIBLE);
					holder.subTitleView.setText(radiodata.subTitle);
				}
				if (radiodata.favorite) {
					holder.favoriteIcon.setImageResource(R.drawable.ic_like_on);
				} else {
					holder.favoriteIcon.setImageResource(R.drawable.ic_like_off);
				}
				// The drag handle shows only on the favorites tab, and touching it starts the drag
				// directly.
				if (listType == 3) {
					holder.moveHandle.setVisibility(View.VISIBLE);
					holder.moveHandle.setOnTouchListener(new View.OnTouchListener() {
						@Override
						public boolean onTouch(View v, MotionEvent event) {
							// A single row has nothing to swap with, so no drag starts.
							if (getItemCount() == 1)
								return false;
							if (event.getAction() == MotionEvent.ACTION_DOWN) {
								if (itemTouchHelper != null)
									itemTouchHelper.startDrag(holder);
							} else if (event.getAction() == MotionEvent.ACTION_UP) {
								return true;
							}
							return false;
						}
					});
				} else {
					holder.moveHandle.setVisibility(View.GONE);
					holder.moveHandle.setOnClickListener(null);
				}

				holder.favoriteArea.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						int position = holder.getAdapterPosition();
						if (!AppUtils.isValidIndex(visibleRadios, position))
							return;
						activity.onFavoriteClick(visibleRadios.get(position), listType);
					}
				});
				holder.itemLayout.setOnClickListener(v -> onRadioItemClicked(holder, v));
				((RequestBuilder) Glide.with(baseHolder.itemView.getContext())
						.load(radiodata.iconUrl).placeholder(R.drawable.ic_default_icon)).
						into(holder.iconView);

				// Row style depends on dataType: 1 hides the profile card, 2 shows the profile
				// image and name, 3 shows a fixed subtitle. The selection block below sets the
				// title colour again in every case.
				if (radiodata.dataType == 1) { // official station
					holder.titleView.setTextColor(Color.parseColor("#000000"));
					holder.cardView.setVisibility(View.GONE);
				} else if (radiodata.dataType == 2) {
					// userstation
					holder.cardView.setVisibility(View.VISIBLE);
					((RequestBuilder) Glide.with(
							baseHolder.itemView.getContext()).load(radiodata.profileUrl).placeholder(R.drawable.ic_img_profile))
							.into(holder.profileIcon);
					holder.titleView.setTextColor(Color.parseColor("#ed549f"));
					if (radiodata.profileName.length() > 0) {
						holder.subTitleView.setVisibility(View.VISIBLE);
						holder.subTitleView.setText(radiodata.profileName);
					}
				} else if (radiodata.dataType == 3) {
					holder.titleView.setTextColor(Color.parseColor("#ed549f"));
					holder.titleView.setText(radiodata.title);
					holder.subTitleView.setVisibility(View.VISIBLE);
					holder.subTitleView.setText(getContext().getString(R.string.my_broadcast_text));
					holder.cardView.setVisibility(View.GONE);
				}

				((RequestBuilder) Glide.with(activity)
						.asGif().load(R.drawable.ic_eualizer)
						.diskCacheStrategy(DiskCacheStrategy.AUTOMATIC))
						.into(holder.equalizerView);

				//재생표식.
				if (radiodata.isPlaying) {
					holder.equalizerView.setVisibility(View.VISIBLE);
					holder.dimOverlay.setVisibility(View.VISIBLE);
				} else {
					holder.equalizerView.setVisibility(INVISIBLE);
					holder.dimOverlay.setVisibility(INVISIBLE);
				}

				// Selection styling comes last, so it decides the final text colours and
				// background.
				if (radiodata.isSelected) {
					holder.titleView.setTextColor(Color.parseColor("#bd1f6a"));
					holder.subTitleView.setTextColor(Color.parseColor("#bd1f6a"));
					holder.itemLayout.setBackgroundColor(Color.parseColor("#FFF7F7"));
				} else {
					holder.titleView.setTextColor(Color.parseColor("#ff222222"));
					holder.subTitleView.setTextColor(Color.parseColor("#b3000000"));
					holder.itemLayout.setBackgroundColor(Color.parseColor("#ffffff"));
				}
			}
		}

		@Override
		public void onViewRecycled(RecyclerView.ViewHolder holder) {
			super.onViewRecycled(holder);
			// The native ad view goes back to the loader for reuse and the container is emptied,
			// so the next bind to this holder shows an ad again.
			if (holder instanceof AdViewHolder) {
				AdViewHolder adViewHolder = (AdViewHolder) holder;
				if (adViewHolder.adContainer != null) {
					if (adLoader != null) {
						ViewGroup v = adViewHolder.adContainer;
						NativeAdView adView = (NativeAdView) v.getChildAt(0);

						if (adView != null) {
							adViewHolder.adContainer.removeView(adView);
							adLoader.recycle(adView);
						}
					}
				}
			} else if (holder instanceof InternalAdHolder) {
				// Removes the first child, the shared adView, so another internal-ad row can take
				// it.
				InternalAdHolder internalHolder = (InternalAdHolder) holder;
				if (internalHolder.adContainer != null) {
					if (adView != null) {
						ViewGroup vv = (ViewGroup) internalHolder.adContainer.getChildAt(0);
						if (vv != null) {
							internalHolder.adContainer.removeView(vv);
						}
					}
				}
			}
		}

		// stores and recycles views as they are scrolled off screen
		class RadioItemHolder extends RecyclerView.ViewHolder {
			ImageView iconView, equalizerView;
			ImageView favoriteIcon;
			ViewGroup itemLayout;
			TextView titleView, subTitleView;
			View favoriteArea;
			ImageView profileIcon;
			CardView cardView;
			View dimOverlay;
			ViewGroup moveHandle;
			View premiumContainer;
			TextView premiumLabel;
			TextView betaLabel;

			public RadioItemHolder(View itemView) {
				super(itemView);
				iconView = itemView.findViewById(R.id.ivIcon);
				equalizerView = itemView.findViewById(R.id.ivEqualizer);
				premiumContainer = itemView.findViewById(R.id.vgPremium);
				premiumLabel = itemView.findViewById(R.id.tvPremium);
				betaLabel = itemView.findViewById(R.id.tvBeta);
				titleView = itemView.findViewById(R.id.tvTitle);
				subTitleView = itemView.findViewById(R.id.tvSubTitle);
				favoriteArea = itemView.findViewById(R.id.liFavorite);
				favoriteIcon = itemView.findViewById(R.id.ivFavorite);
				profileIcon = itemView.findViewById(R.id.ivProfile);
				itemLayout = itemView.findViewById(R.id.liItem);
				moveHandle = itemView.findViewById(R.id.liMove);
				cardView = itemView.findViewById(R.id.cardView);
				dimOverlay = itemView.findViewById(R.id.vDim);
			}
		}

		class TubeItemHolder extends RecyclerView.ViewHolder {
			ImageView icon;
			ImageView favoriteIcon;
			ViewGroup itemLayout;
			TextView titleView, subTitleView;
			View favoriteArea;

			public TubeItemHolder(View itemView) {
				super(itemView);
				icon = itemView.findViewById(R.id.ivIcon);
				titleView = itemView.findViewById(R.id.tvTitle);
				subTitleView = itemView.findViewById(R.id.tvSubTitle);
				favoriteArea = itemView.findViewById(R.id.liFavorite);
				favoriteIcon = itemView.findViewById(R.id.ivFavorite);
				itemLayout = itemView.findViewById(R.id.liItem);
			}
		}

		class AdViewHolder extends RecyclerView.ViewHolder {
			ViewGroup adContainer;
			ViewGroup itemContainer;

			public AdViewHolder(View itemView) {
				super(itemView);
				adContainer = itemView.findViewById(R.id.liAd);
				itemContainer = itemView.findViewById(R.id.llItem);
			}
		}

		class InternalAdHolder extends RecyclerView.ViewHolder {
			ViewGroup adContainer;

			public InternalAdHolder(View itemView) {
				super(itemView);
				adContainer = itemView.findViewById(R.id.llAd);
			}
		}
	}

	/**
	 * Drag-only callback: swipe and long-press drag are off, so moves begin from startDrag on the
	 * handle, and each move step updates visibleRadios through onItemMoved.
	 */
	class ItemTouchCallback extends ItemTouchHelper.Callback {
		private boolean dragEnabled = false;
		private RadioAdapter adapter;

		public ItemTouchCallback(RadioAdapter adapter) {
			this.adapter = adapter;
		}

		@Override
		public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
			if (actionState != ItemTouchHelper.ACTION_STATE_IDLE && viewHolder instanceof RadioAdapter.RadioItemHolder) {
				RadioAdapter.RadioItemHolder holder = (RadioAdapter.RadioItemHolder) viewHolder;
				this.adapter.onItemDragStart(holder);
			}

			super.onSelectedChanged(viewHolder, actionState);
		}

		@Override
		public boolean isItemViewSwipeEnabled() {
			return false;
		}

		@Override
		public boolean isLongPressDragEnabled() {
			return false;
		}

		public void setDragEnabled(boolean enabled) {
			this.dragEnabled = enabled;
		}

		@Override
		public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {

		}

		@Override
		public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
			super.clearView(recyclerView, viewHolder);
			if (viewHolder instanceof RadioAdapter.RadioItemHolder) {
				RadioAdapter.RadioItemHolder holder = (RadioAdapter.RadioItemHolder) viewHolder;
				this.adapter.onItemReleased(holder);
			}
		}

		@Override
		public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
			// Grids allow all four drag directions and lists only vertical ones; without
			// setDragEnabled(true) no movement is allowed, and swipe flags are always 0.
			int dragFlags = 0;
			if (this.dragEnabled == true) {
				RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
				if (lm instanceof GridLayoutManager) {
					dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
				} else {
					dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
				}
			}
			return makeMovementFlags(dragFlags, 0);
		}

		@Override
		public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
			// Returning true tells ItemTouchHelper the move was applied, so dragging continues
			// from the new position.
			this.adapter.onItemMoved(viewHolder.getAdapterPosition(), target.getAdapterPosition());
			return true;
		}


	}
}
