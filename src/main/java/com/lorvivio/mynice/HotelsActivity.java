/*
 * Shows two tabs, a hotel list and the user's reservation list, and switches between them with two
 * buttons. Which tab is current is held only in the visibility of each tab's list and message
 * views. Data lives in the shared Service cache: each load method calls a web-service task when
 * asked to reload or when nothing is cached, stores the result in Service, then its bind method
 * filters, sorts and sets the adapter. Reservations need a logged-in person, reached through the
 * login dialog, then checkLogin, then loadCurrentPerson, then a forced reservation load. Returning
 * from a detail screen skips one reload through mShowDetail.
 */
package com.lorvivio.mynice;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvivio.mynice.adapters.HotelsAdapter;
import com.lorvivio.mynice.adapters.ReservationsAdapter;
import com.lorvivio.mynice.webservices.entities.HotelPhoneEntity;
import com.lorvivio.mynice.webservices.entities.PersonPhoneEntity;
import com.lorvivio.mynice.webservices.entities.ReservationHotelPhoneEntity;
import com.lorvivio.mynice.webservices.tasks.GetAllReservationsServiceTask;
import com.lorvivio.mynice.webservices.tasks.GetCurrentPersonServiceTask;
import com.lorvivio.mynice.webservices.tasks.GetHotelsServiceTask;
import com.lorvivio.mynice.webservices.tasks.GetReservationsServiceTask;
import com.lorvivio.mynice.webservices.tasks.OnWebServiceCallFinishedListener;
import com.lorvivio.mynice.webservices.tasks.SendForgotPasswordServiceTask;
import com.lorvivio.myparis.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Implements the refresh and filter interfaces, so reload() and filter() are the entry points that
 * other code calls to force a fetch or to pick a hotel category.
 */
@SuppressLint("InflateParams")
public class HotelsActivity extends Activity implements IRefreshActivity, IFilterActivity {

	/**
	 * Rows bound to the hotel list; the click listener indexes it by position, so it must always
	 * be the same list passed to the hotel adapter.
	 */
	List<HotelPhoneEntity> mHotels;
	/**
	 * Rows bound to the reservation list, taken straight from Service; its order is the sorted
	 * order the adapter shows.
	 */
	List<ReservationHotelPhoneEntity> mReservations;
	/**
	 * Set when a detail screen is opened so the next displayListView, run from onResume on return,
	 * rebinds nothing; displayListView then clears it.
	 */
	private boolean mShowDetail;
	/**
	 * Category chosen in filter(); null means no category filter. When set, it takes precedence
	 * over the search query in bindHotels.
	 */
	private String mCategory;
	/**
	 * Query from a search intent; bindHotels applies it only when no category is selected.
	 */
	private String mHotelSearch;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hotels);

		// Runs before the first display so a search query is already set when onResume binds the
		// hotels.
		handleIntent(getIntent());

		mShowDetail = false;

		getHotelsListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				HotelPhoneEntity hotel = mHotels.get(position);
				Intent intent = new Intent(HotelsActivity.this, HotelDetailActivity.class);
				intent.putExtra("HotelGuid", hotel.Guid);
				startActivity(intent);
				mShowDetail = true;
			}
		});
		getReservationsListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The chosen reservation reaches the detail screen through Service, not through an
				// intent extra.
				Service.setCurrentReservation(mReservations.get(position));
				Intent intent = new Intent(HotelsActivity.this, ReservationDetailActivity.class);
				startActivity(intent);
				mShowDetail = true;
			}
		});
		getHotelsButton().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				displayHotels(true);
			}
		});
		getReservationsButton().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				displayReservations(true);
			}
		});

		// With a LoadAccount extra the screen starts by fetching the current person, which on
		// success forces a reservation load; otherwise the hotel tab is made visible and onResume
		// loads it.
		if (getIntent().getExtras() != null && getIntent().getExtras().get("LoadAccount") != null)
			loadCurrentPerson();
		else
			displayHotels(false);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// Only the query is updated here; the list is rebound by the onResume that follows.
		handleIntent(intent);
	}

	private void handleIntent(Intent intent) {
		// Intents that are not searches leave the previous query in place.
		if (Intent.ACTION_SEARCH.equals(intent.getAction()))
			mHotelSearch = intent.getStringExtra(SearchManager.QUERY);
	}

	@Override
	public void onResume() {
		super.onResume();

		// Reloads or rebinds whichever tab is visible, unless the user is just back from a detail
		// screen.
		displayListView();
	}

	@Override
	protected void onStop() {
		super.onStop();

		// Clears the shared filtered hotel list, so a later bindHotels falls back to the full
		// cached list.
		Service.setFilterHotels(null);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		Service.setFilterHotels(null);
	}

	/**
	 * Selects the hotel tab. An empty message text means the list is shown; any other text shows
	 * the message instead. The reservation views are hidden, so isReservationsDisplayed becomes
	 * false.
	 */
	public void displayHotels(boolean reload) {
		getHotelsButton().setBackgroundResource(R.drawable.btn_selected);
		getReservationsButton().setBackgroundResource(R.drawable.btn_unselected);

		// The message text serves as the flag here; setHotelsMessage("") clears it before data is
		// bound.
		if (getHotelsTextView().getText().equals("")) {
			getHotelsListView().setVisibility(View.VISIBLE);
			getHotelsTextView().setVisibility(View.GONE);
		}
		else {
			getHotelsListView().setVisibility(View.GONE);
			getHotelsTextView().setVisibility(View.VISIBLE);
		}

		getReservationsListView().setVisibility(View.GONE);
		getReservationsTextView().setVisibility(View.GONE);

		// Only button clicks pass true; the internal callers pass false, which avoids recursion
		// through displayListView.
		if (reload)
			displayListView();
	}

	/**
	 * Mirror of displayHotels for the reservation tab, with the same rule that an empty message
	 * text shows the list.
	 */
	public void displayReservations(boolean reload) {
		getHotelsButton().setBackgroundResource(R.drawable.btn_unselected);
		getReservationsButton().setBackgroundResource(R.drawable.btn_selected);

		getHotelsListView().setVisibility(View.GONE);
		getHotelsTextView().setVisibility(View.GONE);

		if (getReservationsTextView().getText().equals("")) {
			getReservationsListView().setVisibility(View.VISIBLE);
			getReservationsTextView().setVisibility(View.GONE);
		}
		else {
			getReservationsListView().setVisibility(View.GONE);
			getReservationsTextView().setVisibility(View.VISIBLE);
		}
		if (reload)
			displayListView();
	}

	private void displayListView() {
		// Nothing is loaded until one tab has been made visible.
		if (!isHotelsDisplayed() && !isReservationsDisplayed())
			return;

		// When a location is set, the hotel tab is forced and the buttons below are hidden, so
		// reservations cannot be reached from here.
		if (Service.getVIParisLocation() != null) displayHotels(false);

		setTitle();
		// Loads with reload false, so cached data is rebound without a web call.
		if (!mShowDetail)
			if (isHotelsDisplayed())
				loadHotels(false);
			else
				loadReservations(false);
		getReservationsButton().setVisibility(Service.getVIParisLocation() != null ? View.GONE : View.VISIBLE);
		getHotelsButton().setVisibility(Service.getVIParisLocation() == null ? View.VISIBLE : View.GONE);
		// Reset so that only the first resume after opening a detail screen skips the load.
		mShowDetail = false;
	}

	private Button getHotelsButton() {
		return (Button) findViewById(R.id.btnHotels);
	}

	private Button getReservationsButton() {
		return (Button) findViewById(R.id.btnMyReservations);
	}

	private ListView getHotelsListView() {
		return (ListView) findViewById(R.id.lvHotels);
	}

	private ListView getReservationsListView() {
		return (ListView) findViewById(R.id.lvReservations);
	}

	private TextView getHotelsTextView() {
		return (TextView) findViewById(R.id.txtHotels);
	}

	private TextView getReservationsTextView() {
		return (TextView) findViewById(R.id.txtReservations);
	}

	/**
	 * A tab counts as displayed if either its list or its message view is visible; the display
	 * methods keep the other tab fully hidden.
	 */
	public boolean isHotelsDisplayed() {
		return getHotelsListView().getVisibility() == View.VISIBLE || getHotelsTextView().getVisibility() == View.VISIBLE;
	}

	public boolean isReservationsDisplayed() {
		return getReservationsListView().getVisibility() == View.VISIBLE || getReservationsTextView().getVisibility() == View.VISIBLE;
	}

	/**
	 * Builds the title from the visible tab; with the hotel tab shown and mCategory "Spa", the
	 * title is the Hotels string followed by " (Spa)".
	 */
	private void setTitle() {
		if (isHotelsDisplayed())
			if (mCategory == null)
				setTitle(getString(R.string.Hotels));
			else
				setTitle(getString(R.string.Hotels) + " (" + mCategory + ")");
		else
			setTitle(getString(R.string.MyReservations));
	}

	/**
	 * Sets the text, then reapplies the hotel tab's visibility rule, which also switches to the
	 * hotel tab; an empty string makes the list visible.
	 */
	private void setHotelsMessage(String message) {
		getHotelsTextView().setText(message);
		displayHotels(false);
	}

	/**
	 * Same as setHotelsMessage for the reservation tab.
	 */
	private void setReservationsMessage(String message) {
		getReservationsTextView().setText(message);
		displayReservations(false);
	}

	private void loadHotels(boolean reload) {
		// The web service is called on a reload, or when neither the full nor the filtered list is
		// cached; otherwise the cached data is rebound.
		if (reload || (Service.getHotels() == null && Service.getFilterHotels() == null)) {
			GetHotelsServiceTask serviceTask = new GetHotelsServiceTask(this, false,
					Service.getEvent() != null, new OnWebServiceCallFinishedListener<List<HotelPhoneEntity>>() {
						@Override
				public void OnWebServiceCallFinished(List<HotelPhoneEntity> result, boolean error, boolean cancel) {
							// A cancelled call shows the no-hotels message only when nothing is
							// cached; otherwise the current display is kept.
							if (cancel) {
								if (Service.getHotels() == null)
					setHotelsMessage(getString(R.string.NoHotels));
							}
							else if (error || result == null) {
				// Yes retries with a forced reload; No closes the screen.
				AlertDialog.Builder builder = new AlertDialog.Builder(HotelsActivity.this);
				builder.setTitle(getString(R.string.Error))
					   .setMessage(getString(R.string.NetworkProblem))
					   .setNegativeButton(getString(R.string.No), new DialogInterface.OnClickListener() {
						   @Override
						   public void onClick(DialogInterface dialog, int which) {
							   finish();
						   }
					   })
					   .setPositiveButton(getString(R.string.Yes), new DialogInterface.OnClickListener() {
						   @Override
						   public void onClick(DialogInterface dialog, int which) {
							   loadHotels(true);
						   }
					   });
				AlertDialog alert = builder.create();
				alert.show();
							}
							else {
								// Display hotels
								Service.setHotels(result);
				// The message is cleared first so the list becomes the visible view once
				// bindHotels sets its adapter.
				setHotelsMessage("");
								bindHotels();
							}
						}
					});
			serviceTask.execute();
		}
		else {
			bindHotels();
		}
	}

	@SuppressLint("DefaultLocale")
	private void bindHotels() {
		List<HotelPhoneEntity> hotels;
		if (Service.getFilterHotels() != null)
			hotels = Service.getFilterHotels();
		else
			hotels = Service.getHotels();
		if (hotels != null) {
			if (hotels.size() == 0)
				setHotelsMessage(getString(R.string.NoHotels));
			else {
				mHotels = new ArrayList<HotelPhoneEntity>();
				if (mCategory != null) {
					for (HotelPhoneEntity hotel : hotels)
						if (hotel.Category.equals(mCategory)) mHotels.add(hotel);
				}
				else if (mHotelSearch != null && mHotelSearch != "") {
					for (HotelPhoneEntity hotel : hotels)
						if (hotel.Name.toLowerCase().contains(mHotelSearch.toLowerCase())) mHotels.add(hotel);

					// With no match, the empty list is bound so no earlier row stays clickable. Yes
					// closes the screen; No shows the message instead of the list.
					if (mHotels.size() == 0) {
						getHotelsListView().setAdapter(new HotelsAdapter(this, mHotels));
						AlertDialog.Builder builder = new AlertDialog.Builder(this);
						builder.setTitle(getString(R.string.NoResult))
							   .setMessage(getString(R.string.NoResultHotels) + mHotelSearch + "\n" + getString(R.string.NewSearchHotel))
							   .setNegativeButton(getString(R.string.No), new DialogInterface.OnClickListener() {
								   @Override
								   public void onClick(DialogInterface dialog, int which) {
									   setHotelsMessage(getString(R.string.NoResultHotels) + mHotelSearch);
								   }
							   })
							   .setPositiveButton(getString(R.string.Yes), new DialogInterface.OnClickListener() {
								   @Override
								   public void onClick(DialogInterface dialog, int which) {
									   finish();
								   }
							   });
						AlertDialog alert = builder.create();
						alert.show();
						return;
					}
				}
				else
					mHotels = hotels;
				// Sorts in place; the click listener's positions depend on this order matching the
				// adapter.
				Collections.sort(mHotels);
				HotelsAdapter adapter = new HotelsAdapter(this, mHotels);
				getHotelsListView().setAdapter(adapter);
				// The list is bound, so a message left from before gives way to it.
				setHotelsMessage("");
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;

		// Clears the session-restore flag before the normal back handling and consumes the key;
		// every other key goes to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Service.setWantSessionRestore(false);
			onBackPressed();
			result = true;
		}
		else
			result = super.onKeyDown(keyCode, event);
		return result;
	}

	private void loadReservations(boolean reload) {
		// Without a logged-in person the login dialog is shown instead, prefilled with the stored
		// username.
		if (Service.getCurrentPerson() == null)
			showLoginDialog(Service.getUsername(), null);
		else {
			// Cached reservations are rebound unless a reload is forced.
			if (!reload && Service.getReservations() != null) {
				bindReservations();
				return;
			}

			// The generic application fetches all reservations for the city, while the other path
			// uses the per-user task; both callbacks handle the result the same way.
			if (Service.isGenericApplication()) {
				GetAllReservationsServiceTask serviceTask = new GetAllReservationsServiceTask(
						Service.getCityGuid(), this,
						new OnWebServiceCallFinishedListener<List<ReservationHotelPhoneEntity>>() {
							@Override
							public void OnWebServiceCallFinished(
									List<ReservationHotelPhoneEntity> result,
									boolean error, boolean cancel) {
								// Cancel shows the no-reservation message only when nothing is
								// cached.
								if (cancel) {
									if (Service.getReservations() == null)
										setReservationsMessage(getString(R.string.NoReservation));
								} else if (error || result == null) {
									AlertDialog.Builder builder = new AlertDialog.Builder(
											HotelsActivity.this);
									builder.setTitle(getString(R.string.Error))
											.setMessage(getString(R.string.NetworkProblem))
											.setNegativeButton(
													getString(R.string.No),
													new DialogInterface.OnClickListener() {
														@Override
														public void onClick(
																DialogInterface dialog,
																int which) {
															// No keeps any cached reservations on screen, or
															// shows the network message when there are none; Yes
															// retries with a forced reload.
															if (Service.getReservations() == null)
																setReservationsMessage(getString(R.string.NetworkProblem));
															else
																bindReservations();
														}
													})
											.setPositiveButton(
													getString(R.string.Yes),
													new DialogInterface.OnClickListener() {
														@Override
														public void onClick(
																DialogInterface dialog,
																int which) {
															loadReservations(true);
														}
													});
									AlertDialog alert = builder.create();
									alert.show();
								} else {
									// Display Reservations
									Service.setReservations(result);
									// Cleared before binding so the list, not the old message,
									// becomes visible.
									setReservationsMessage("");
									bindReservations();
								}
							}
						});
				serviceTask.execute();
			} else {
				GetReservationsServiceTask serviceTask = new GetReservationsServiceTask(
						this,
						new OnWebServiceCallFinishedListener<List<ReservationHotelPhoneEntity>>() {
							@Override
							public void OnWebServiceCallFinished(
									List<ReservationHotelPhoneEntity> result,
									boolean error, boolean cancel) {
								if (cancel) {
									if (Service.getReservations() == null)
										setReservationsMessage(getString(R.string.NoReservation));
								} else if (error || result == null) {
									AlertDialog.Builder builder = new AlertDialog.Builder(
											HotelsActivity.this);
									builder.setTitle(getString(R.string.Error))
											.setMessage(getString(R.string.NetworkProblem))
											.setNegativeButton(
													getString(R.string.No),
													new DialogInterface.OnClickListener() {
														@Override
														public void onClick(
																DialogInterface dialog,
																int which) {
															if (Service.getReservations() == null)
																setReservationsMessage(getString(R.string.NetworkProblem));
															else
																bindReservations();
														}
													})
											.setPositiveButton(
													getString(R.string.Yes),
													new DialogInterface.OnClickListener() {
														@Override
														public void onClick(
																DialogInterface dialog,
																int which) {
															loadReservations(true);
														}
													});
									AlertDialog alert = builder.create();
									alert.show();
								} else {
									// Display Reservations
									Service.setReservations(result);
									setReservationsMessage("");
									bindReservations();
								}
							}
						});
				serviceTask.execute();
			}
		}
	}

	/**
	 * Null from Service becomes an empty list. When it is empty and a person is logged in, the
	 * message is shown. Otherwise the list is sorted in place and bound, including an empty list
	 * when no one is logged in, which clears old rows.
	 */
	private void bindReservations() {
		mReservations = Service.getReservations();
		if (mReservations == null)
			mReservations = new ArrayList<ReservationHotelPhoneEntity>();
		if (mReservations.size() == 0 && Service.getCurrentPerson() != null)
			setReservationsMessage(getString(R.string.NoReservation));
		else {
			Collections.sort(mReservations);
			ReservationsAdapter adapter = new ReservationsAdapter(this, mReservations);
			getReservationsListView().setAdapter(adapter);
			displayReservations(false);
		}
	}

	/**
	 * Logs the user out first, clearing both the person and the cached reservations.
	 */
	public void showLoginDialog(String username, String password) {
		Service.setCurrentPerson(null);
		Service.setReservations(null);
		// A non-null field means a list was bound before; rebinding with no person binds an empty
		// adapter, so stale reservations disappear.
		if (mReservations != null) bindReservations();

		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.login, null);

		final EditText edtUsername = (EditText) view.findViewById(R.id.edtUsername);
		final EditText edtPassword = (EditText) view.findViewById(R.id.edtPassword);
		// Lets the dialog reopen with the values the user already typed, or with the stored
		// credentials after a network error.
		edtUsername.setText(username);
		edtPassword.setText(password);

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.Login)).setView(view)
		.setNegativeButton(getString(R.string.Cancel), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Cancelling leaves the reservation tab showing the login-error message.
				setReservationsMessage(getString(R.string.LogInError));
			}
		}).setPositiveButton(getString(R.string.Login), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Login
				checkLogin(edtUsername, edtPassword);
			}
		});

		final AlertDialog alertDialog = builder.create();
		// The dialog is created first so the focus listener and editor listener can reach its
		// window and dismiss it.
		edtUsername.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					// Forces the soft keyboard open when the username field gains focus.
					alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
				}
			}
		});
		edtPassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// The Done key does not close the dialog itself, so it is dismissed here before
				// checking the login; every editor action is consumed by returning true.
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					alertDialog.dismiss();
					checkLogin(edtUsername, edtPassword);
				}
				return true;
			}
		});

		alertDialog.show();
	}

	/**
	 * Has the signature of an android:onClick handler. Opens a dialog asking for an email address
	 * and sends it on OK; Cancel does nothing.
	 */
	public void txtForgotPassword_onClick(View v) {
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.forgotpassword, null);

		final EditText emailAddress = (EditText) view.findViewById(R.id.edtForgotEmail);

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.ForgotPassword)).setView(view)
		.setNegativeButton(getString(R.string.Cancel), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		}).setPositiveButton("OK", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				sendForgotPassword(emailAddress.getText().toString());
			}
		});

		final AlertDialog alertDialog = builder.create();
		alertDialog.show();
	}

	/**
	 * Sends the reset request. A cancel closes the screen. On error, Yes resends the same address
	 * and No closes the screen. On success a confirmation dialog is shown.
	 */
	private void sendForgotPassword(String email) {
		SendForgotPasswordServiceTask serviceTask = new SendForgotPasswordServiceTask(email, this,
				new OnWebServiceCallFinishedListener<Boolean>() {
					@Override
					public void OnWebServiceCallFinished(Boolean result, boolean error, boolean cancel) {
						if (cancel) {
							finish();
						}
						else if (error || result == null) {
							AlertDialog.Builder builder = new AlertDialog.Builder(HotelsActivity.this);
							builder.setTitle(getString(R.string.Error))
								   .setMessage(getString(R.string.NetworkProblem))
								   .setNegativeButton(getString(R.string.No), new DialogInterface.OnClickListener() {
									   @Override
									   public void onClick(DialogInterface dialog, int which) {
										   finish();
									   }
								   })
								   .setPositiveButton(getString(R.string.Yes), new DialogInterface.OnClickListener() {
									   @Override
									   public void onClick(DialogInterface dialog, int which) {
										   sendForgotPassword(email);
									   }
								   });
							AlertDialog alert = builder.create();
							alert.show();
						}
						else {
							AlertDialog.Builder builder = new AlertDialog.Builder(HotelsActivity.this);
							builder.setTitle(getString(R.string.ForgotPasswordOK))
								   .setMessage(getString(R.string.ForgotPasswordSent))
								   .setPositiveButton("OK", new DialogInterface.OnClickListener() {
									   @Override
									   public void onClick(DialogInterface dialog, int which) {
									   }
								   });
							AlertDialog alert = builder.create();
							alert.show();
						}
					}
				});
		serviceTask.execute();
	}

	/**
	 * Rejects a username or password that is blank after trimming, checking the username first; "
	 * " as username gives the EnterUsername error.
	 */
	private void checkLogin(EditText edtUsername, EditText edtPassword) {
		String username = edtUsername.getText().toString();
		String password = edtPassword.getText().toString();
		String errorMessage = null;

		if (username == null || username.trim().equals(""))
			errorMessage = getString(R.string.EnterUsername);
		else if (password == null || password.trim().equals(""))
			errorMessage = getString(R.string.EnterPassword);

		if (errorMessage != null) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(getString(R.string.Error)).setMessage(errorMessage).setNegativeButton("OK", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Display login dialog
					showLoginDialog(username, password);
				}
			});

			AlertDialog alert = builder.create();
			alert.show();
		}
		else {
			// Credentials go into Service before the person is fetched, and loadCurrentPerson's
			// retry paths read them back from there.
			Service.setUsername(username);
			Service.setPassword(password);
			loadCurrentPerson();
		}
	}

	/**
	 * Fetches the logged-in person. A cancel does nothing. A network error offers to reopen the
	 * login dialog with both stored credentials. A null result means wrong credentials and reopens
	 * the dialog with only the username. Success stores the person and forces a fresh reservation
	 * load.
	 */
	private void loadCurrentPerson() {
		GetCurrentPersonServiceTask serviceTask = new GetCurrentPersonServiceTask(
				this,
				new OnWebServiceCallFinishedListener<PersonPhoneEntity>() {
					@Override
					public void OnWebServiceCallFinished(PersonPhoneEntity result,
							boolean error, boolean cancel) {
						if (!cancel) {
							if (error) {
								AlertDialog.Builder builder = new AlertDialog.Builder(
										HotelsActivity.this);
								builder.setTitle(getString(R.string.Error))
										.setMessage(
												getString(R.string.NetworkProblem))
										.setNegativeButton(
												getString(R.string.No),
												new DialogInterface.OnClickListener() {
													@Override
													public void onClick(
															DialogInterface dialog,
															int which) {
													}
												})
										.setPositiveButton(
												getString(R.string.Yes),
												new DialogInterface.OnClickListener() {
													@Override
													public void onClick(
															DialogInterface dialog,
															int which) {
														showLoginDialog(
																Service.getUsername(),
																Service.getPassword());
													}
												});
								AlertDialog alert = builder.create();
								alert.show();
							} else {
								if (result == null) {
									AlertDialog.Builder builder = new AlertDialog.Builder(
											HotelsActivity.this);
									builder.setTitle(getString(R.string.Error))
											.setMessage(
													getString(R.string.WrongLogin))
											.setNegativeButton(
													"OK",
													new DialogInterface.OnClickListener() {
														@Override
														public void onClick(
																DialogInterface dialog,
																int which) {
															showLoginDialog(
																	Service.getUsername(),
																	null);
														}
													});
									AlertDialog alert = builder.create();
									alert.show();
								}
								else {
									Service.setCurrentPerson(result);
									// Forced so reservations cached for an earlier user are not
									// shown.
									loadReservations(true);
								}
							}
						}
					}
				});
		serviceTask.execute();
	}

	@Override
	public void reload() {
		if (isHotelsDisplayed())
			loadHotels(true);
		else
			loadReservations(true);
	}

	@Override
	public void filter() {
		// Only works on the hotel tab, and only when categories are known.
		if (isReservationsDisplayed() || Service.getHotelCategories() == null) return;

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setItems(Service.getHotelCategories(), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				mCategory = (String) Service.getHotelCategories()[which];
				// Picking the entry identical to the default category clears the filter, so every
				// hotel shows again.
				if (mCategory == Service.getDefaultHotelCategory()) mCategory = null;
				setTitle();
				// Rebinds from the cache without a web call, so the category change shows at once.
				bindHotels();
			}
		}).setTitle(getString(R.string.SelectHotelCategory)).setNegativeButton(getString(R.string.Cancel), null);
		AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * Closes the screen so the user can start a new search from the screen before.
	 */
	public void txtNewSearch_onClick(View v) {
		finish();
	}
}
