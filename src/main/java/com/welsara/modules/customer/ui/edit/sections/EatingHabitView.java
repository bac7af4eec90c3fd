/*
 * Edits six eating-habit tag categories: smoke, wine, tea, coffee, dishes and drink. Each
 * category's tag list sits in mEatingHabitTags, keyed by its TagTypes constant. Clicking a row
 * opens TagsActivity with that list, and the host passes the picked list back through
 * onActivityResult, which stores it and shows the joined selection in the matching row. resetViews
 * or loadEatingHabitTags fill the map, and getEatingHabits reads it back into a new EatingHabit.
 */
package com.welsara.modules.customer.ui.edit.sections;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.welsara.common.ConstantData.RequestCodes;
import com.welsara.common.widget.LabelValueSelectLayout;
import com.welsara.modules.customer.data.model.section.EatingHabit;
import com.welsara.modules.tags.TagTypes;
import com.welsara.modules.tags.data.model.Tag;
import com.welsara.modules.tags.service.TagProvider;
import com.welsara.modules.tags.ui.TagsActivity;
import com.welsara.thirdlibs.xutils.ViewUtils;
import com.welsara.thirdlibs.xutils.view.annotation.ViewInject;
import com.welsara.thirdlibs.xutils.view.annotation.event.OnClick;
import com.cyrofen.baoyi.R;

import java.util.ArrayList;
import java.util.List;

public class EatingHabitView extends LinearLayout {
	@ViewInject(R.id.eating_habit_smoke)
	private LabelValueSelectLayout mSmokeLayout;
	@ViewInject(R.id.eating_habit_dishes)
	private LabelValueSelectLayout mDishesLayout;
	@ViewInject(R.id.eating_habit_drink)
	private LabelValueSelectLayout mDrinkLayout;
	@ViewInject(R.id.eating_habit_coffee)
	private LabelValueSelectLayout mCoffeeLayout;
	@ViewInject(R.id.eating_habit_wine)
	private LabelValueSelectLayout mWineLayout;
	@ViewInject(R.id.eating_habit_tea)
	private LabelValueSelectLayout mTeaLayout;

	/**
	 * Taken from resetViews and handed to the tags screen; it stays at the int default 0
	 * otherwise.
	 */
	private int mCustomerId;

	/**
	 * Keyed by TagTypes constant; the same constants arrive as the requestCode of
	 * onActivityResult(int, List).
	 */
	private SparseArray<List<Tag>> mEatingHabitTags = new SparseArray<List<Tag>>();

	public EatingHabitView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Width match-parent and height wrap-content, set here so the section fills the row when
		// it is added from code.
		setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		setOrientation(LinearLayout.VERTICAL);
		setBackgroundColor(getResources().getColor(R.color.contact_info_layout_bg));
		setPadding(0, 0, 0, getResources().getDimensionPixelSize(R.dimen.contact_info_layout_paddingBottom));
		View mView = View.inflate(context, R.layout.customer_edit_section_eating_habits_view, this);
		ViewUtils.inject(mView);
	}

	public EatingHabitView(Context context, AttributeSet attrs) {
		this(context, attrs, -1);
	}

	public EatingHabitView(Context context) {
		this(context, null, -1);
	}

	@OnClick(R.id.eating_habit_smoke)
	private void onSmokeClick(View v) {
		startToTagsActForResult(TagTypes.EATING_HABIT_SMOKE);
	}

	@OnClick(R.id.eating_habit_wine)
	private void onWineClick(View v) {
		startToTagsActForResult(TagTypes.EATING_HABIT_WINE);
	}

	@OnClick(R.id.eating_habit_tea)
	private void onTeaClick(View v) {
		startToTagsActForResult(TagTypes.EATING_HABIT_TEA);
	}

	@OnClick(R.id.eating_habit_coffee)
	private void onCoffeeClick(View v) {
		startToTagsActForResult(TagTypes.EATING_HABIT_COFFEE);
	}

	@OnClick(R.id.eating_habit_dishes)
	private void onDishesClick(View v) {
		startToTagsActForResult(TagTypes.EATING_HABIT_DISHES);
	}

	@OnClick(R.id.eating_habit_drink)
	private void onDrinkClick(View v) {
		startToTagsActForResult(TagTypes.EATING_HABIT_DRINK);
	}

	/**
	 * Every category shares the request code CUSTOMER_EATING_HABIT_TAGS, so the category travels
	 * as the type; the stored list must be an ArrayList or null for the cast to succeed.
	 */
	private void startToTagsActForResult(int type) {
		TagsActivity.redirectToForResult(getContext(), type, mCustomerId, (ArrayList<Tag>) mEatingHabitTags.get(type),
				RequestCodes.CUSTOMER_EATING_HABIT_TAGS);
	}

	/**
	 * Builds a new object on each call; a category that was never loaded or returned is set to
	 * null.
	 */
	public EatingHabit getEatingHabits() {
		EatingHabit habits = new EatingHabit();
		habits.setSmokeList(mEatingHabitTags.get(TagTypes.EATING_HABIT_SMOKE));
		habits.setWineList(mEatingHabitTags.get(TagTypes.EATING_HABIT_WINE));
		habits.setTeaList(mEatingHabitTags.get(TagTypes.EATING_HABIT_TEA));
		habits.setCoffeeList(mEatingHabitTags.get(TagTypes.EATING_HABIT_COFFEE));
		habits.setDishesList(mEatingHabitTags.get(TagTypes.EATING_HABIT_DISHES));
		habits.setDrinkList(mEatingHabitTags.get(TagTypes.EATING_HABIT_DRINK));
		return habits;
	}

	/**
	 * Replaces all six lists with stored tags, always passing 0 as the second argument.
	 */
	public void loadEatingHabitTags() {
		mEatingHabitTags.put(TagTypes.EATING_HABIT_SMOKE, TagProvider.loadTags(TagTypes.EATING_HABIT_SMOKE, 0));
		mEatingHabitTags.put(TagTypes.EATING_HABIT_WINE, TagProvider.loadTags(TagTypes.EATING_HABIT_WINE, 0));
		mEatingHabitTags.put(TagTypes.EATING_HABIT_TEA, TagProvider.loadTags(TagTypes.EATING_HABIT_TEA, 0));
		mEatingHabitTags.put(TagTypes.EATING_HABIT_COFFEE, TagProvider.loadTags(TagTypes.EATING_HABIT_COFFEE, 0));
		mEatingHabitTags.put(TagTypes.EATING_HABIT_DISHES, TagProvider.loadTags(TagTypes.EATING_HABIT_DISHES, 0));
		mEatingHabitTags.put(TagTypes.EATING_HABIT_DRINK, TagProvider.loadTags(TagTypes.EATING_HABIT_DRINK, 0));
	}

	/**
	 * requestCode is a tag type here; a type not handled in the switch is stored but updates no
	 * row.
	 */
	public void onActivityResult(int requestCode, List<Tag> selectedList) {
		mEatingHabitTags.put(requestCode, selectedList);
		String tagString = TagProvider.buildSelectedTagString(selectedList);
		resetSelectedTagString(requestCode, tagString);
	}

	public void resetSelectedTagString(int requestCode, String tagString) {
		switch (requestCode) {
		case TagTypes.EATING_HABIT_SMOKE:
			mSmokeLayout.setText(tagString);
			break;
		case TagTypes.EATING_HABIT_WINE:
			mWineLayout.setText(tagString);
			break;
		case TagTypes.EATING_HABIT_TEA:
			mTeaLayout.setText(tagString);
			break;
		case TagTypes.EATING_HABIT_COFFEE:
			mCoffeeLayout.setText(tagString);
			break;
		case TagTypes.EATING_HABIT_DISHES:
			mDishesLayout.setText(tagString);
			break;
		case TagTypes.EATING_HABIT_DRINK:
			mDrinkLayout.setText(tagString);
			break;
		}
	}

	/**
	 * Null is ignored; otherwise all six entries are replaced, nulls included, and each row shows
	 * the joined selected tags of its list.
	 */
	public void resetViews(EatingHabit eatingHabits) {
		if (eatingHabits == null) {
			return;
		}
		mCustomerId = eatingHabits.getCustomerId();
		List<Tag> smokeList = eatingHabits.getSmokeList();
		List<Tag> wineList = eatingHabits.getWineList();
		List<Tag> teaList = eatingHabits.getTeaList();
		List<Tag> coffeeList = eatingHabits.getCoffeeList();
		List<Tag> dishesList = eatingHabits.getDishesList();
		List<Tag> drinkList = eatingHabits.getDrinkList();

		mEatingHabitTags.put(TagTypes.EATING_HABIT_SMOKE, smokeList);
		mEatingHabitTags.put(TagTypes.EATING_HABIT_WINE, wineList);
		mEatingHabitTags.put(TagTypes.EATING_HABIT_TEA, teaList);
		mEatingHabitTags.put(TagTypes.EATING_HABIT_COFFEE, coffeeList);
		mEatingHabitTags.put(TagTypes.EATING_HABIT_DISHES, dishesList);
		mEatingHabitTags.put(TagTypes.EATING_HABIT_DRINK, drinkList);

		mSmokeLayout.setText(TagProvider.buildSelectedTagString(smokeList));
		mWineLayout.setText(TagProvider.buildSelectedTagString(wineList));
		mTeaLayout.setText(TagProvider.buildSelectedTagString(teaList));
		mCoffeeLayout.setText(TagProvider.buildSelectedTagString(coffeeList));
		mDishesLayout.setText(TagProvider.buildSelectedTagString(dishesList));
		mDrinkLayout.setText(TagProvider.buildSelectedTagString(drinkList));
	}

}
