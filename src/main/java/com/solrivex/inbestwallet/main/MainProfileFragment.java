/*
 * Shows and edits a user profile: the phones, the names, gender, city with its region, and the
 * birth date. The host builds it with newInstance and the initial data travels through fragment
 * arguments. onCreateView binds the widgets and fills them from mProfile via setProfile. Before
 * the profile is handed back or saved, getProfile copies the widget values into mProfile. Region
 * changes, date picking, toolbar changes and button presses all go out through the host's
 * OnFragmentInteractionListener. The host feeds results back through onDateSet and setCities.
 */
package com.solrivex.inbestwallet.main;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.TextInputEditText;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import com.github.pinball83.maskededittext.MaskedEditText;
import com.solrivex.inbestwallet.R;
import com.solrivex.inbestwallet.models.City;
import com.solrivex.inbestwallet.models.Gender;
import com.solrivex.inbestwallet.models.Profile;
import com.solrivex.inbestwallet.models.Region;
import com.solrivex.inbestwallet.utils.DateHelper;
import com.solrivex.inbestwallet.utils.PhoneHelper;

import java.io.Serializable;
import java.util.List;

import org.joda.time.DateTime;

public class MainProfileFragment extends Fragment {

	/**
	 * Set in onAttach and cleared in onDetach, so every callback checks it for null before use.
	 */
	private OnFragmentInteractionListener mListener;

	/**
	 * Bundle keys. ARG_PARAM_PROFILE is also used for the profile in the saved instance state.
	 */
	private static final String ARG_PARAM_PROFILE = "ARG_PARAM_PROFILE";
	private static final String ARG_PARAM_GENDERS = "ARG_PARAM_GENDERS";
	private static final String ARG_PARAM_REGIONS = "ARG_PARAM_REGIONS";
	private static final String ARG_PARAM_CITIES = "ARG_PARAM_CITIES";

	/**
	 * The profile being edited. getProfile, onDateSet and setCities change this same object, and
	 * the Do button passes it to the host.
	 */
	private Profile mProfile;
	private List<Gender> mGenders;
	private List<Region> mRegions;
	private List<City> mCities;

	/**
	 * Consumes the first region selection callback, which the spinner fires when it first gets its
	 * adapter, so the host is not asked for cities just because the screen opened.
	 */
	private boolean mSpinnerRegionInitial = true;

	private Spinner spinnerGender;
	private Spinner spinnerRegion;
	private Spinner spinnerCity;
	private MaskedEditText editTextPhone1;
	private MaskedEditText editTextPhone2;
	private MaskedEditText editTextPhone3;
	private TextInputEditText editTextFirstName;
	private TextInputEditText editTextSurname;
	private TextInputEditText editTextPatronymic;
	private TextView textViewDateBirthDialog;
	
	public MainProfileFragment() {
	}

	/**
	 * The lists are cast to Serializable to fit in the Bundle. A List implementation that is not
	 * Serializable fails here with a ClassCastException.
	 */
	public static MainProfileFragment newInstance(final Profile profile,
												  final List<Gender> genders,
												  final List<Region> regions,
												  final List<City> cities) {
		MainProfileFragment fragment = new MainProfileFragment();
		Bundle args = new Bundle();
		args.putSerializable(ARG_PARAM_PROFILE, profile);
		args.putSerializable(ARG_PARAM_GENDERS, (Serializable) genders);
		args.putSerializable(ARG_PARAM_REGIONS, (Serializable) regions);
		args.putSerializable(ARG_PARAM_CITIES, (Serializable) cities);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// mGenders is not read here. onCreateView reads all four arguments again before building
		// the spinners.
		if (getArguments() != null) {
			mProfile = (Profile) getArguments().getSerializable(ARG_PARAM_PROFILE);
			mRegions = (List<Region>) getArguments().getSerializable(ARG_PARAM_REGIONS);
			mCities = (List<City>) getArguments().getSerializable(ARG_PARAM_CITIES);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_main_profile, container, false);
		
		// Находим поля!
		editTextPhone1 = view.findViewById(R.id.editTextPhone1);
		editTextPhone2 = view.findViewById(R.id.editTextPhone2);
		editTextPhone3 = view.findViewById(R.id.editTextPhone3);
		editTextFirstName = view.findViewById(R.id.editTextFirstName);
		editTextSurname = view.findViewById(R.id.editTextSurname);
		editTextPatronymic = view.findViewById(R.id.editTextPatronymic);
		textViewDateBirthDialog = view.findViewById(R.id.textViewBirthDateDialog);
		// Opening the picker is left to the host. The chosen date comes back through onDateSet.
		textViewDateBirthDialog.setOnClickListener(clickView -> {
			showDatePicker();
		});

		Button buttonDo = view.findViewById(R.id.buttonDo);
		buttonDo.setOnClickListener(clickView -> {
			if (mListener != null) {
				// Pulls the current field values into mProfile first, so the host receives the
				// edited profile and not the one passed in at creation.
				getProfile();
				mListener.onProfileFragmentButtonDoClick(mProfile);
			}
		});

		Button buttonCancel = view.findViewById(R.id.buttonCancel);
		buttonCancel.setOnClickListener(clickView -> {
			if (mListener != null) {
				mListener.onProfileFragmentButtonCancelClick();
			}
		});

		if (getArguments() != null) {
			mProfile = (Profile) getArguments().getSerializable(ARG_PARAM_PROFILE);
			mGenders = (List<Gender>) getArguments().getSerializable(ARG_PARAM_GENDERS);
			mRegions = (List<Region>) getArguments().getSerializable(ARG_PARAM_REGIONS);
			mCities = (List<City>) getArguments().getSerializable(ARG_PARAM_CITIES);
		}

		// A saved profile replaces the argument copy, so edits made before the fragment was
		// recreated survive a rotation.
		if (savedInstanceState != null) {
			mProfile = (Profile) savedInstanceState.getSerializable(ARG_PARAM_PROFILE);
		}

		// Вставляем данные в поля!
		
		//Пол!
		spinnerGender = view.findViewById(R.id.spinnerGender);
		SpinnerGenderAdapter adapterGender = new SpinnerGenderAdapter(getActivity(), mGenders);
		spinnerGender.setAdapter(adapterGender);
		//Регионы!
		spinnerRegion = view.findViewById(R.id.spinnerRegion);
		SpinnerRegionAdapter adapterRegion = new SpinnerRegionAdapter(getActivity(), mRegions);
		spinnerRegion.setAdapter(adapterRegion);
		spinnerRegion.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
				// After the first skipped callback, each selection sends the chosen region's id to
				// the host.
				if (!mSpinnerRegionInitial) {
					if (mListener != null) {
						Region region = (Region) adapterView.getItemAtPosition(i);
						mListener.onProfileFragmentSpinnerRegionSelected(region.getId());
					}
				} else {
					mSpinnerRegionInitial = false;
				}
			}
			@Override
			public void onNothingSelected(AdapterView<?> adapterView) {}
		});
		//Города!
		spinnerCity = view.findViewById(R.id.spinnerCity);
		SpinnerCityAdapter adapter = new SpinnerCityAdapter(getActivity(), mCities);
		spinnerCity.setAdapter(adapter);

		// Must run after all three spinners have adapters, because setProfile searches those
		// adapters for the profile's gender, city and region.
		setProfile();

		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		setToolbarTitle();
		setToolbarIcon();
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// A host activity that does not implement the listener makes attaching fail at once with a
		// RuntimeException.
		if (context instanceof OnFragmentInteractionListener) {
			mListener = (OnFragmentInteractionListener) context;
		} else {
			throw new RuntimeException(context.toString()
					+ " must implement OnFragmentInteractionListener");
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		mListener = null;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Сохраняем состояние!
		getProfile();
		outState.putSerializable(ARG_PARAM_PROFILE, mProfile);
	}

	/**
	 * Expects a zero-based month, the same form showDatePicker sends out. For example, the host
	 * passes 2 for March. The label gets that raw value, while the stored birth date gets 3.
	 */
	public void onDateSet(int year, int monthOfYear, int dayOfMonth) {
		//Установка даты рождения!
		if (textViewDateBirthDialog != null) {
			textViewDateBirthDialog.setText(DateHelper.date(year, monthOfYear, dayOfMonth));
		}
		mProfile.setBirthDate(DateHelper.dateFormat(year, monthOfYear + 1, dayOfMonth));
	}

	/**
	 * Replaces the city adapter with a new list and keeps mCities in step. Needs onCreateView to
	 * have run, because spinnerCity is used directly.
	 */
	public void setCities(List<City> cities) {
		mCities = cities;
		SpinnerCityAdapter adapter = new SpinnerCityAdapter(getActivity(), cities);
		spinnerCity.setAdapter(adapter);
		if (cities.size() > 0) {
			// Reselects the profile's current city when the new list has it. A -1 result from
			// findItem is clamped to 0, so the first city is chosen. An empty list sets no
			// selection.
			int selectionCity = Math.max(adapter.findItem(mProfile.getCity()), 0);
			// Posting puts the selection in the UI queue, where it runs after the adapter swap has
			// been handled.
			spinnerCity.post(() -> spinnerCity.setSelection(selectionCity));
		}
	}

	protected void setToolbarTitle() {
		if (mListener != null) {
			mListener.setToolbarTitle(R.string.main_profile_title);
		}
	}

	protected void setToolbarIcon() {
		if (mListener != null) {
			mListener.setToolbarUpButtonIconBack();
		}
	}

	protected void showDatePicker() {
		if (mListener != null) {
			DateTime dateTime = DateTime.now();
			// A missing or empty birth date opens the picker on today's date.
			if (mProfile.getBirthDate() != null && mProfile.getBirthDate().length() > 0) {
				dateTime = DateHelper.parse(mProfile.getBirthDate());
			}
			// Joda months run 1 to 12, so one is subtracted to send a zero-based month. For
			// example, a stored July date sends 6.
			mListener.showDatePicker(dateTime.getYear(), dateTime.getMonthOfYear() - 1, dateTime.getDayOfMonth());
		}
	}

	/**
	 * Fills each widget only when both the profile value and the widget are non-null. A field with
	 * no data keeps its layout default, apart from the birth date label, which shows an empty-date
	 * text.
	 */
	protected void setProfile() {
		if (mProfile != null) {
			// Телефон!
			if (mProfile.getContactPhone1() != null && editTextPhone1 != null) {
				editTextPhone1.setMaskedText(PhoneHelper.clearPhoneNoCode(mProfile.getContactPhone1()));
			}
			if (mProfile.getContactPhone2() != null && editTextPhone2 != null) {
				editTextPhone2.setMaskedText(PhoneHelper.clearPhoneNoCode(mProfile.getContactPhone2()));
			}
			if (mProfile.getContactPhone3() != null && editTextPhone3 != null) {
				editTextPhone3.setMaskedText(PhoneHelper.clearPhoneNoCode(mProfile.getContactPhone3()));
			}
			// Имя!
			if (mProfile.getFirstName() != null && editTextFirstName != null) {
				editTextFirstName.setText(mProfile.getFirstName());
			}
			// Фамилия!
			if (mProfile.getSurname() != null && editTextSurname != null) {
				editTextSurname.setText(mProfile.getSurname());
			}
			// Отчество!
			if (mProfile.getPatronymic() != null && editTextPatronymic != null) {
				editTextPatronymic.setText(mProfile.getPatronymic());
			}
			// Пол!
			if (mProfile.getGender() != null && spinnerGender != null) {
				SpinnerGenderAdapter adapter = (SpinnerGenderAdapter) spinnerGender.getAdapter();
				int selectionGender = adapter.findItem(mProfile.getGender());
				// -1 means the gender is not in the adapter, and then no selection is made.
				if (selectionGender != -1) {
					spinnerGender.post(() -> spinnerGender.setSelection(selectionGender));
				}
			}
			// Город!
			if (mProfile.getCity() != null && spinnerCity != null && spinnerRegion != null) {
				SpinnerCityAdapter adapterCity = (SpinnerCityAdapter) spinnerCity.getAdapter();
				SpinnerRegionAdapter adapterRegion = (SpinnerRegionAdapter) spinnerRegion.getAdapter();
				int selectionCity = adapterCity.findItem(mProfile.getCity());
				// The region index is taken from the city's own region, not from a separate
				// profile field. This keeps the two spinners consistent.
				int selectionRegion = adapterRegion.findItem(mProfile.getCity().getRegion());
				if (selectionCity != -1) {
					spinnerCity.post(() -> spinnerCity.setSelection(selectionCity));
				}
				if (selectionRegion != -1) {
					spinnerRegion.post(() -> spinnerRegion.setSelection(selectionRegion));
				}
			}
			// Дата рождения!
			if (textViewDateBirthDialog != null) {
				if (mProfile.getBirthDate() != null && mProfile.getBirthDate().length() > 0) {
					textViewDateBirthDialog.setText(DateHelper.date(mProfile.getBirthDate()));
				} else {
					textViewDateBirthDialog.setText(getString(R.string.main_profile_birth_date_empty));
				}
			}
		}
	}

	/**
	 * Merges widget values into mProfile without clearing anything. A blank name, an invalid phone
	 * or an empty spinner leaves the earlier profile value in place. Does nothing until all six
	 * text fields are bound.
	 */
	protected void getProfile() {
		// Извлекаем данные из полей!
		if (editTextPhone1 != null && editTextPhone2 != null && editTextPhone3 != null &&
				editTextFirstName != null && editTextSurname != null && editTextPatronymic != null
				) {
			String phone1 = PhoneHelper.clearPhone(editTextPhone1.getText().toString());
			String phone2 = PhoneHelper.clearPhone(editTextPhone2.getText().toString());
			String phone3 = PhoneHelper.clearPhone(editTextPhone3.getText().toString());
			String firstName = editTextFirstName.getText().toString();
			String surname = editTextSurname.getText().toString();
			String patronymic = editTextPatronymic.getText().toString();
			Gender gender = null;
			if (spinnerGender.getSelectedItem() != null) {
				gender = (Gender) spinnerGender.getSelectedItem();
			}
			City city = null;
			if (spinnerCity.getSelectedItem() != null) {
				city = (City) spinnerCity.getSelectedItem();
			}
			// Each phone is stripped by clearPhone and stored only if checkPhone accepts it. A
			// partly typed number is not saved.
			if (PhoneHelper.checkPhone(phone1)) {
				mProfile.setContactPhone1(phone1);
			}
			if (PhoneHelper.checkPhone(phone2)) {
				mProfile.setContactPhone2(phone2);
			}
			if (PhoneHelper.checkPhone(phone3)) {
				mProfile.setContactPhone3(phone3);
			}
			// An empty string counts as no input, so a name cannot be cleared through this screen.
			if (firstName.length() > 0) {
				mProfile.setFirstName(firstName);
			}
			if (surname.length() > 0) {
				mProfile.setSurname(surname);
			}
			if (patronymic.length() > 0) {
				mProfile.setPatronymic(patronymic);
			}
			if (gender != null) {
				mProfile.setGender(gender);
			}
			if (city != null) {
				mProfile.setCity(city);
			}
		}
	}

	/**
	 * This interface must be implemented by activities that contain this
	 * fragment to allow an interaction in this fragment to be communicated
	 * to the activity.
	 */
	public interface OnFragmentInteractionListener {
		void setToolbarTitle(int titleResId);
		void setToolbarUpButtonIconBack();
		void showDatePicker(int year, int month, int day);
		/**
		 * Called for each region selection after the initial one, with the selected Region's id.
		 */
		void onProfileFragmentSpinnerRegionSelected(int regionId);
		/**
		 * Receives mProfile itself, already updated by getProfile.
		 */
		void onProfileFragmentButtonDoClick(Profile profile);
		void onProfileFragmentButtonCancelClick();
	}
}
