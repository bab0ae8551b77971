/*
 * Callbacks for creating a single-target channel, with the type set at construction choosing the
 * step. Type 0 posts KudosCreateClick to the contacts state, and type 1 posts ChannelCreated built
 * for the current user. Type 2 passes the error to the error handler, and the default records a
 * create_channel analytics event with target type single.
 */
package createchannel.actions

import app.binding.delegates.AnalyticsParams
import com.quaranix.messenger.android.feature.createchannel.single.CreateChannelContactsListViewModel
import com.quaranix.messenger.android.io.model.receive.ChannelResponse

class CreateChannelAction(
  val model: CreateChannelContactsListViewModel,
  val type: Int
) : Function1<Any, Unit>
{
  override fun invoke(p1: Any)
  {
    when (type)
    {
      0 ->
        model.contacts.value = KudosCreateClick
      1 ->
      {
        p1 as ChannelResponse

        model.contacts.value =
          ChannelCreated(
            p1.toChannel(model.sharedPrefsStorage.currentUserId())
          )
      }
      2 ->
      {
        p1 as Throwable

        model.viewModelErrorHandler.handle(p1)
      }
      else ->
      {
        p1 as ChannelResponse

        model.mixpanelManager.track(
          "create_channel",
          AnalyticsParams(
            mapOf(
              "targetType" to "single"
            )
          )
        )
      }
    }
  }
}
