/*
 * Binds a layout of nine seat views and nine heart views, inflated into a host view group that
 * becomes the binding's root. The seats are seat and seat_1 to seat_8, and each has a heart view
 * whose ID adds _heart_view, so seat_3 goes with seat_3_heart_view. That pairing exists only in
 * the names; nothing here links a seat to its heart view. bind checks all eighteen IDs in order,
 * seats before hearts, and throws a NullPointerException naming the first one it cannot find.
 */
package com.melnolia.channel.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.melnolia.channel.R;
import com.melnolia.channel.widgets.RoomSeatHeartView;
import com.melnolia.channel.widgets.RoomSeatView;

public final class ChannelLayoutRoomSeatsViewBinding implements ViewBinding {
  @NonNull
  public final View rootView;

  /**
   * The seat with no index, bound from the plain seat ID; seat1 to seat8 come from seat_1 to
   * seat_8.
   */
  @NonNull
  public final RoomSeatView seat;

  @NonNull
  public final RoomSeatView seat1;

  @NonNull
  public final RoomSeatView seat2;

  @NonNull
  public final RoomSeatView seat3;

  @NonNull
  public final RoomSeatView seat4;

  @NonNull
  public final RoomSeatView seat5;

  @NonNull
  public final RoomSeatView seat6;

  @NonNull
  public final RoomSeatView seat7;

  @NonNull
  public final RoomSeatView seat8;

  /**
   * Heart view named after seat. Each seatNHeartView field comes from the seat_N_heart_view ID.
   */
  @NonNull
  public final RoomSeatHeartView seatHeartView;

  @NonNull
  public final RoomSeatHeartView seat1HeartView;

  @NonNull
  public final RoomSeatHeartView seat2HeartView;

  @NonNull
  public final RoomSeatHeartView seat3HeartView;

  @NonNull
  public final RoomSeatHeartView seat4HeartView;

  @NonNull
  public final RoomSeatHeartView seat5HeartView;

  @NonNull
  public final RoomSeatHeartView seat6HeartView;

  @NonNull
  public final RoomSeatHeartView seat7HeartView;

  @NonNull
  public final RoomSeatHeartView seat8HeartView;

  /**
   * Private, so a binding can only come from bind, which guarantees every field is non-null.
   */
  private ChannelLayoutRoomSeatsViewBinding(@NonNull View rootView, @NonNull RoomSeatView seat, @NonNull RoomSeatView seat1, @NonNull RoomSeatView seat2, @NonNull RoomSeatView seat3, @NonNull RoomSeatView seat4, @NonNull RoomSeatView seat5, @NonNull RoomSeatView seat6, @NonNull RoomSeatView seat7, @NonNull RoomSeatView seat8, @NonNull RoomSeatHeartView seatHeartView, @NonNull RoomSeatHeartView seat1HeartView, @NonNull RoomSeatHeartView seat2HeartView, @NonNull RoomSeatHeartView seat3HeartView, @NonNull RoomSeatHeartView seat4HeartView, @NonNull RoomSeatHeartView seat5HeartView, @NonNull RoomSeatHeartView seat6HeartView, @NonNull RoomSeatHeartView seat7HeartView, @NonNull RoomSeatHeartView seat8HeartView) {
    this.rootView = rootView;
    this.seat = seat;
    this.seat1 = seat1;
    this.seat2 = seat2;
    this.seat3 = seat3;
    this.seat4 = seat4;
    this.seat5 = seat5;
    this.seat6 = seat6;
    this.seat7 = seat7;
    this.seat8 = seat8;
    this.seatHeartView = seatHeartView;
    this.seat1HeartView = seat1HeartView;
    this.seat2HeartView = seat2HeartView;
    this.seat3HeartView = seat3HeartView;
    this.seat4HeartView = seat4HeartView;
    this.seat5HeartView = seat5HeartView;
    this.seat6HeartView = seat6HeartView;
    this.seat7HeartView = seat7HeartView;
    this.seat8HeartView = seat8HeartView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * Adds the layout's children to parent and binds parent itself. Calling it twice on one host
   * adds all eighteen views again, and the second bind finds the first copies by ID.
   */
  @NonNull
  public static ChannelLayoutRoomSeatsViewBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
    inflater.inflate(R.layout.channel_layout_room_seats_view, parent);
    return bind(parent);
  }

  @NonNull
  public static ChannelLayoutRoomSeatsViewBinding bind(@NonNull View rootView) {
    // id tracks the lookup in progress. If seat_5 and seat_2_heart_view are both missing, the
    // seats are checked first, so the message names seat_5 and no heart view is looked up.
    int id;
    missingId: {
      id = R.id.seat;
      RoomSeatView seat = ViewBindings.findChildViewById(rootView, id);
      if (seat == null) {
        break missingId;
      }

      id = R.id.seat_1;
      RoomSeatView seat1 = ViewBindings.findChildViewById(rootView, id);
      if (seat1 == null) {
        break missingId;
      }

      id = R.id.seat_2;
      RoomSeatView seat2 = ViewBindings.findChildViewById(rootView, id);
      if (seat2 == null) {
        break missingId;
      }

      id = R.id.seat_3;
      RoomSeatView seat3 = ViewBindings.findChildViewById(rootView, id);
      if (seat3 == null) {
        break missingId;
      }

      id = R.id.seat_4;
      RoomSeatView seat4 = ViewBindings.findChildViewById(rootView, id);
      if (seat4 == null) {
        break missingId;
      }

      id = R.id.seat_5;
      RoomSeatView seat5 = ViewBindings.findChildViewById(rootView, id);
      if (seat5 == null) {
        break missingId;
      }

      id = R.id.seat_6;
      RoomSeatView seat6 = ViewBindings.findChildViewById(rootView, id);
      if (seat6 == null) {
        break missingId;
      }

      id = R.id.seat_7;
      RoomSeatView seat7 = ViewBindings.findChildViewById(rootView, id);
      if (seat7 == null) {
        break missingId;
      }

      id = R.id.seat_8;
      RoomSeatView seat8 = ViewBindings.findChildViewById(rootView, id);
      if (seat8 == null) {
        break missingId;
      }

      id = R.id.seat_heart_view;
      RoomSeatHeartView seatHeartView = ViewBindings.findChildViewById(rootView, id);
      if (seatHeartView == null) {
        break missingId;
      }

      id = R.id.seat_1_heart_view;
      RoomSeatHeartView seat1HeartView = ViewBindings.findChildViewById(rootView, id);
      if (seat1HeartView == null) {
        break missingId;
      }

      id = R.id.seat_2_heart_view;
      RoomSeatHeartView seat2HeartView = ViewBindings.findChildViewById(rootView, id);
      if (seat2HeartView == null) {
        break missingId;
      }

      id = R.id.seat_3_heart_view;
      RoomSeatHeartView seat3HeartView = ViewBindings.findChildViewById(rootView, id);
      if (seat3HeartView == null) {
        break missingId;
      }

      id = R.id.seat_4_heart_view;
      RoomSeatHeartView seat4HeartView = ViewBindings.findChildViewById(rootView, id);
      if (seat4HeartView == null) {
        break missingId;
      }

      id = R.id.seat_5_heart_view;
      RoomSeatHeartView seat5HeartView = ViewBindings.findChildViewById(rootView, id);
      if (seat5HeartView == null) {
        break missingId;
      }

      id = R.id.seat_6_heart_view;
      RoomSeatHeartView seat6HeartView = ViewBindings.findChildViewById(rootView, id);
      if (seat6HeartView == null) {
        break missingId;
      }

      id = R.id.seat_7_heart_view;
      RoomSeatHeartView seat7HeartView = ViewBindings.findChildViewById(rootView, id);
      if (seat7HeartView == null) {
        break missingId;
      }

      id = R.id.seat_8_heart_view;
      RoomSeatHeartView seat8HeartView = ViewBindings.findChildViewById(rootView, id);
      if (seat8HeartView == null) {
        break missingId;
      }

      // Arguments must follow the constructor order: nine seats from seat to seat8, then nine
      // heart views in the same order. Swapping two same-typed arguments would still compile and
      // would bind the wrong view.
      return new ChannelLayoutRoomSeatsViewBinding(rootView, seat, seat1, seat2, seat3, seat4, seat5, seat6, seat7, seat8, seatHeartView, seat1HeartView, seat2HeartView, seat3HeartView, seat4HeartView, seat5HeartView, seat6HeartView, seat7HeartView, seat8HeartView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The message carries the full resource name with its package, type and entry, which
    // identifies the missing ID.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
