/*
 * Renders the community chat: a scrolling list of messages from the view model, and a floating
 * composer bubble with a flared bottom edge that sends trimmed drafts. One-shot view-model
 * messages appear as toasts. If listening failed and nothing is loaded, an error state with retry
 * replaces the whole body. The screen works with the shell's bottom-nav pill: it lets the pill
 * collapse, hides it while the keyboard is up, and reserves bottom space for whichever is taller.
 * Tapping an avatar loads a member profile into a sheet, with a request counter that drops stale
 * results. Long-pressing an incoming bubble offers report and block.
 */
package com.dornedor.app.ui.community

import android.widget.Toast
import androidx.compose.animation.core.CubicBezierEasing
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.WindowInsetsSides
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.ime
import androidx.compose.foundation.layout.only
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.systemBars
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.GenericShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Send
import androidx.compose.material.icons.outlined.Close
import androidx.compose.material.icons.outlined.Warning
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.FilledIconButton
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.TransformOrigin
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.dornedor.app.domain.model.CommunityChatMessage
import com.dornedor.app.domain.model.ReportReason
import com.dornedor.app.domain.model.ReportTargetType
import com.dornedor.app.ui.chat.PeerMessageAvatar
import com.dornedor.app.ui.common.ErrorState
import com.dornedor.app.ui.common.LocalShellBottomNavHeight
import com.dornedor.app.ui.common.LocalShellBottomNavVisibility
import com.dornedor.app.ui.components.ReportReasonSheet
import com.dornedor.app.util.chatInitials
import com.dornedor.app.util.formatChatMessageClock
import java.time.Instant
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

// Gap between the docked nav pill and the bottom of the screen.
private val NavPillOuterMargin: Dp = 8.dp

// Height of the composer's bottom-centre flare.
private val ComposerFlareHeight: Dp = 22.dp

// Half the width of the flare where it leaves the composer body.
private val ComposerFlareBaseHalfWidth: Dp = 60.dp

// How far the flare is allowed to overlap the docked nav pill.
private val ComposerFlareOverlap: Dp = 26.dp

/**
 * Composer bubble: a rounded body with a bottom-centre flare drawn inside the bounds.
 * The flare disappears as [flareHeightPx] and [baseHalfWidthPx] go to 0.
 */
private fun communityComposerShape(
    flareHeightPx: Float,
    baseHalfWidthPx: Float,
    cornerPx: Float,
): Shape = GenericShape { size, _ ->
  val w = size.width
  val h = size.height
  val bodyH = (h - flareHeightPx).coerceAtLeast(0f)
  // The corner radius is capped at half the smaller of width and body height, so the two rounded
  // corners on any edge never overlap; with a zero-height body, r becomes 0.
  val r = cornerPx.coerceAtMost(minOf(w, bodyH) / 2f)
  val cx = w / 2f
  // The flare's half-base is clamped to the straight stretch between the bottom corners; because r
  // is at most w/2, cx - r is never negative, so the range is valid.
  val base = baseHalfWidthPx.coerceIn(0f, cx - r)
  // The flare's shoulder runs 1.1 times the flare height sideways along the body's bottom edge.
  // Example: w=300, h=100, flare 22, base 60, corner 28 gives bodyH=78, r=28, cx=150, scoop=24.2,
  // so the shoulder starts at x=234.2 and meets the flare foot at (210,100).
  val scoop = flareHeightPx * 1.1f
  // The path runs clockwise from just below the top-left corner. When flare height and base are
  // both 0, the flare points collapse onto (cx, h) and the outline is a plain rounded rectangle.
  moveTo(0f, r)
  quadraticBezierTo(0f, 0f, r, 0f)
  lineTo(w - r, 0f)
  quadraticBezierTo(w, 0f, w, r)
  lineTo(w, bodyH - r)
  quadraticBezierTo(w, bodyH, w - r, bodyH)
  lineTo(cx + base + scoop, bodyH)
  // This curve leaves the bottom edge horizontally and reaches the flare's right foot heading
  // straight down, giving a concave shoulder; the curve at 123 mirrors it on the left.
  cubicTo(cx + base + scoop * 0.45f, bodyH, cx + base, bodyH + flareHeightPx * 0.5f, cx + base, h)
  lineTo(cx - base, h)
  cubicTo(cx - base, bodyH + flareHeightPx * 0.5f, cx - base - scoop * 0.45f, bodyH, cx - base - scoop, bodyH)
  lineTo(r, bodyH)
  quadraticBezierTo(0f, bodyH, 0f, bodyH - r)
  close()
}

/** Parses the message's ISO-8601 timestamp; null when it is blank or unparseable. */
private fun messageMillis(msg: CommunityChatMessage): Long? =
    if (msg.createdAt.trim().isEmpty()) null else runCatching { Instant.parse(msg.createdAt.trim()).toEpochMilli() }.getOrNull()

/**
 * Only the top and horizontal system-bar insets go to the Scaffold; the body handles bottom
 * spacing itself, from the keyboard and the nav pill.
 */
@Composable
fun CommunityChatScreen(
    onBack: () -> Unit,
    onNavigateToStorefront: (String) -> Unit,
    modifier: Modifier = Modifier,
    viewModel: CommunityChatViewModel = hiltViewModel(),
) {
  Scaffold(
      modifier = modifier,
      contentWindowInsets = WindowInsets.systemBars.only(WindowInsetsSides.Top + WindowInsetsSides.Horizontal),
  ) { padding ->
    CommunityChatBody(
        onNavigateToStorefront = onNavigateToStorefront,
        modifier = Modifier.padding(padding),
        viewModel = viewModel,
    )
  }
}

@Composable
fun CommunityChatBody(
    onNavigateToStorefront: (String) -> Unit,
    modifier: Modifier = Modifier,
    viewModel: CommunityChatViewModel = hiltViewModel(),
) {
  val context = LocalContext.current
  val scope = rememberCoroutineScope()
  // Keyed on Unit, so a single collector lives as long as this composable and shows each emitted
  // message as a short toast.
  LaunchedEffect(Unit) {
    viewModel.userMessages.collect { message ->
      Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
    }
  }
  val messages by viewModel.messages.collectAsStateWithLifecycle()
  val listenFailed by viewModel.listenFailed.collectAsStateWithLifecycle()

  // The full-screen error appears only when nothing has loaded. If messages already exist, a
  // listen failure leaves the list on screen, and the return skips all the state and layout below.
  if (listenFailed && messages.isEmpty()) {
    ErrorState(
        message = "Couldn't load community chat. Check your connection and try again.",
        onRetry = viewModel::retry,
        modifier = modifier,
    )
    return
  }

  // The draft survives configuration changes; the profile-sheet state below lives only in memory.
  var draft by rememberSaveable { mutableStateOf("") }
  val myId = viewModel.currentUserId()
  // Keyed on the user id, so the photo and name are read again if the signed-in user changes.
  val myPhotoUrl = remember(myId) { viewModel.currentUserPhotoUrl() }
  val myDisplayName = remember(myId) { viewModel.currentDisplayName().ifBlank { "Me" } }
  val listState = rememberLazyListState()
  var profileOpen by remember { mutableStateOf(false) }
  var profileLoading by remember { mutableStateOf(false) }
  var memberProfile by remember { mutableStateOf<MemberProfile?>(null) }
  // Incremented on each avatar tap; a profile load stores its result only if its own number is
  // still the latest.
  var profileRequest by remember { mutableStateOf(0) }

  // Let the shell's bottom-nav pill collapse while this screen is shown.
  val navVisibility = LocalShellBottomNavVisibility.current
  // Entering this screen makes the pill collapsible; leaving it asks for the pill to be shown
  // again. Both calls do nothing when no shell supplies a visibility holder.
  DisposableEffect(navVisibility) {
    navVisibility?.enableCollapsible(true)
    onDispose { navVisibility?.requestHidden(false) }
  }
  val density = LocalDensity.current
  val pillHeightPx = with(density) { LocalShellBottomNavHeight.current.roundToPx() }
  // Read on every recomposition, so keyboardOpen and the bottom inset follow the keyboard as it
  // animates.
  val imeInsetPx = WindowInsets.ime.getBottom(density)
  val keyboardOpen = imeInsetPx > 0

  // Hide the nav pill while the keyboard is up.
  LaunchedEffect(keyboardOpen) { navVisibility?.requestHidden(keyboardOpen) }

  // The composer's flare shrinks away while the keyboard is open.
  val tailFactor by animateFloatAsState(
      targetValue = if (keyboardOpen) 0f else 1f,
      animationSpec = tween(200),
      label = "composerFlare",
  )
  // Scaled by tailFactor, so the flare shrinks to zero height and width over 200 ms when the
  // keyboard opens, and grows back when it closes.
  val flareHeightPx = with(density) { ComposerFlareHeight.toPx() } * tailFactor
  val flareBaseHalfPx = with(density) { ComposerFlareBaseHalfWidth.toPx() } * tailFactor
  val composerCornerPx = with(density) { 28.dp.toPx() }
  val composerShape = communityComposerShape(flareHeightPx, flareBaseHalfPx, composerCornerPx)
  val pillTopMarginPx = with(density) { NavPillOuterMargin.roundToPx() }
  val flareOverlapPx = with(density) { ComposerFlareOverlap.roundToPx() }
  // Reserve room for the docked nav pill or the keyboard, whichever is taller.
  val dockReservePx = (pillHeightPx - pillTopMarginPx - flareOverlapPx).coerceAtLeast(0)
  // With a 300 px keyboard and a 30 px dock reserve, the inset is 300 px and the composer rides on
  // the keyboard.
  val bottomInset = with(density) { maxOf(imeInsetPx, dockReservePx).toDp() }
  // The composer scales up from its bottom centre on first composition.
  var composerEmerged by remember { mutableStateOf(false) }
  // The flag is flipped once, after the first composition, so the emerge animation runs a single
  // time from 0 to 1.
  LaunchedEffect(Unit) { composerEmerged = true }
  val emerge by animateFloatAsState(
      targetValue = if (composerEmerged) 1f else 0f,
      // Overshooting curve, so the composer briefly grows past full size before settling.
      animationSpec = tween(460, easing = CubicBezierEasing(0.34f, 1.4f, 0.5f, 1f)),
      label = "composerEmerge",
  )

  // The last message's id changes whenever a new message arrives at the end. It is empty when the
  // list is empty, which skips the scroll.
  val lastKey = messages.lastOrNull()?.id.orEmpty()
  LaunchedEffect(lastKey) {
    if (lastKey.isEmpty()) return@LaunchedEffect
    // Waits 48 ms before reading layoutInfo, so the item count comes from a layout taken after the
    // wait.
    delay(48)
    // totalItemsCount - 1 is -1 for an empty list, which the check below guards against.
    val last = listState.layoutInfo.totalItemsCount - 1
    if (last >= 0) {
      listState.animateScrollToItem(last)
    }
  }

  // Scroll the last message into view as the IME opens.
  LaunchedEffect(imeInsetPx) {
    // Runs again on every change of the inset, so the list keeps jumping to the end while the
    // keyboard slides open; a closing keyboard (inset 0) does nothing.
    if (imeInsetPx <= 0) return@LaunchedEffect
    val last = listState.layoutInfo.totalItemsCount - 1
    if (last >= 0) listState.scrollToItem(last)
  }

  // Whitespace-only drafts are never sent. The draft is cleared only when the callback reports no
  // error, so after a failure the text stays for another try.
  fun doSend() {
    val body = draft.trim()
    if (body.isEmpty()) return
    viewModel.sendMessage(body) { e ->
      if (e == null) {
        draft = ""
      } else {
        Toast.makeText(context, "Could not send message. Try again.", Toast.LENGTH_SHORT).show()
      }
    }
  }

  // The bottom padding lifts both the list and the composer above the keyboard or the docked pill.
  Column(
      modifier = modifier
          .fillMaxSize()
          .padding(bottom = bottomInset),
  ) {
    LazyColumn(
        modifier = Modifier
            .weight(1f)
            .padding(horizontal = 12.dp),
        state = listState,
        contentPadding = PaddingValues(vertical = 8.dp),
        verticalArrangement = Arrangement.spacedBy(6.dp),
    ) {
      // Rows are keyed by message id, so each row's remembered menu and sheet state follows its
      // message; LazyColumn rejects duplicate keys.
      itemsIndexed(
          items = messages,
          key = { _, m -> m.id },
      ) { index, msg ->
        val mine = myId != null && msg.senderId == myId
        val prev = if (index > 0) messages[index - 1] else null
        // The label appears only on the first of a run of consecutive messages from the same other
        // sender. Example: senders A, A, B give labels at indices 0 and 2.
        val showSenderLabel =
            !mine && (prev == null || prev.senderId != msg.senderId)
        CommunityMessageRow(
            msg = msg,
            mine = mine,
            showSenderNameInBubble = showSenderLabel,
            myPhotoUrl = myPhotoUrl,
            myDisplayName = myDisplayName,
            onReport = { reason, details ->
              viewModel.reportMessage(
                  msg = msg,
                  reason = reason,
                  details = details,
              )
            },
            onBlock = {
              viewModel.blockSender(msg.senderId, msg.senderName)
            },
            onAvatarClick = { uid, name ->
              profileLoading = true
              memberProfile = null
              profileOpen = true
              val request = ++profileRequest
              scope.launch {
                // If another avatar is tapped before this returns, profileRequest has moved on and
                // this result is dropped, leaving the sheet loading for the newer request.
                val profile = viewModel.loadMemberProfile(uid, name)
                if (request == profileRequest) {
                  memberProfile = profile
                  profileLoading = false
                }
              }
            },
        )
      }
    }
    // The composer spans 86% of the width and is centred over the list.
    Surface(
        modifier = Modifier
            .align(Alignment.CenterHorizontally)
            .fillMaxWidth(0.86f)
            // Scale about the bottom centre so the composer grows upward.
            .graphicsLayer {
              transformOrigin = TransformOrigin(0.5f, 1f)
              // The overshooting easing can push emerge past 1, so scale briefly exceeds full
              // size; negative values are clamped to 0.
              val s = emerge.coerceAtLeast(0f)
              scaleX = s
              scaleY = s
              // Alpha is clamped to 0..1 because the overshoot would otherwise go above 1.
              alpha = emerge.coerceIn(0f, 1f)
            }
            .padding(top = 8.dp),
        shape = composerShape,
        color = MaterialTheme.colorScheme.surface,
        tonalElevation = 3.dp,
        shadowElevation = 12.dp,
        border = BorderStroke(1.dp, MaterialTheme.colorScheme.outlineVariant.copy(alpha = 0.6f)),
    ) {
      // Extra bottom padding keeps the content above the flare; it shrinks with the flare.
      Row(
          modifier = Modifier.padding(
              start = 8.dp,
              top = 6.dp,
              end = 8.dp,
              bottom = 6.dp + ComposerFlareHeight * tailFactor,
          ),
          verticalAlignment = Alignment.Bottom,
          horizontalArrangement = Arrangement.spacedBy(6.dp),
      ) {
        OutlinedTextField(
            value = draft,
            onValueChange = { draft = it },
            modifier = Modifier.weight(1f),
            placeholder = { Text("Message") },
            shape = RoundedCornerShape(24.dp),
            colors = OutlinedTextFieldDefaults.colors(
                focusedContainerColor = Color.Transparent,
                unfocusedContainerColor = Color.Transparent,
                focusedBorderColor = Color.Transparent,
                unfocusedBorderColor = Color.Transparent,
                disabledBorderColor = Color.Transparent,
            ),
            maxLines = 4,
        )
        // This mirrors doSend's blank check, so the button is disabled exactly when sending would
        // do nothing.
        val canSend = draft.isNotBlank()
        FilledIconButton(
            onClick = { doSend() },
            modifier = Modifier.size(48.dp),
            enabled = canSend,
            colors = IconButtonDefaults.filledIconButtonColors(
                containerColor = MaterialTheme.colorScheme.primary,
                contentColor = MaterialTheme.colorScheme.onPrimary,
            ),
        ) {
          Icon(Icons.AutoMirrored.Filled.Send, contentDescription = "Send")
        }
      }
    }
  }

  // The sheet opens at once with a null profile and loading set, then fills in when the load for
  // the latest request completes.
  if (profileOpen) {
    val target = memberProfile
    // Reporting is offered only for a loaded profile with a non-blank id that is not the current
    // user.
    val canReport = target != null && target.userId.isNotBlank() && target.userId != myId
    CommunityMemberProfileSheet(
        profile = target,
        loading = profileLoading,
        onDismiss = { profileOpen = false },
        onViewStorefront = { slug ->
          profileOpen = false
          onNavigateToStorefront(slug)
        },
        canReport = canReport,
        onSubmitReport = { reason, details ->
          target?.let { t ->
            viewModel.reportMember(
                uid = t.userId,
                name = t.displayName.orEmpty(),
                reason = reason,
                details = details,
            )
          }
        },
        onBlock = {
          target?.let { t ->
            viewModel.blockSender(uid = t.userId, name = t.displayName.orEmpty())
          }
        },
    )
  }
}

@Composable
private fun CommunityMessageRow(
    msg: CommunityChatMessage,
    mine: Boolean,
    showSenderNameInBubble: Boolean,
    myPhotoUrl: String?,
    myDisplayName: String,
    onReport: (ReportReason, String) -> Unit,
    onBlock: () -> Unit,
    onAvatarClick: (senderId: String, senderName: String) -> Unit,
) {
  // A blank or unparseable timestamp gives null, so timeLabel is empty and the time line below is
  // hidden.
  val sentAt = messageMillis(msg)
  val timeLabel = sentAt?.let { formatChatMessageClock(it) }.orEmpty()
  val metaColor =
      MaterialTheme.colorScheme.onSurfaceVariant.copy(alpha = 0.65f)
  val incomingBubbleColor = MaterialTheme.colorScheme.surfaceVariant
  val incomingBubbleText = MaterialTheme.colorScheme.onSurfaceVariant
  val avatarSize = 32.dp
  val nameInsideBubbleColor = MaterialTheme.colorScheme.primary
  val cornerLg = 18.dp
  val cornerTight = 6.dp
  // The corner nearest the sender's avatar is tight: bottom-start for incoming, bottom-end for outgoing.
  val incomingBubbleShape = RoundedCornerShape(cornerLg, cornerLg, cornerLg, cornerTight)
  val outgoingBubbleShape = RoundedCornerShape(cornerLg, cornerLg, cornerTight, cornerLg)

  // Incoming messages get an avatar on the left, a clickable name and a long-press menu. Outgoing
  // messages have no actions and show the current user's avatar on the right.
  if (!mine) {
    // Tapping the avatar or name opens the member profile; long-pressing the bubble opens a report/block menu.
    var actionsOpen by remember { mutableStateOf(false) }
    // Each row keeps its own menu and report-sheet flags, so opening them affects only this
    // message.
    var showReportSheet by remember { mutableStateOf(false) }
    Row(
        modifier = Modifier.fillMaxWidth(),
        verticalAlignment = Alignment.Bottom,
        horizontalArrangement = Arrangement.Start,
    ) {
      Box(
          modifier = Modifier.clickable { onAvatarClick(msg.senderId, msg.senderName) },
          contentAlignment = Alignment.TopStart,
      ) {
          // A blank sender name falls back to "?" for the initials.
          PeerMessageAvatar(
              photoUrl = msg.senderPhotoUrl,
              initials = chatInitials(msg.senderName.ifBlank { "?" }),
              contentDescription = msg.senderName,
              size = avatarSize,
          )
      }
      Spacer(Modifier.width(4.dp))
      Column(horizontalAlignment = Alignment.Start) {
        // Anchor the dropdown to the bubble specifically, not the Column: the timestamp
        // shares this Column and sits below the bubble.
        Box {
          // combinedClickable needs an onClick, so an empty one is passed; only the long press
          // does anything.
          Card(
              modifier = Modifier
                  .widthIn(max = 280.dp)
                  .combinedClickable(
                      onLongClickLabel = "Message options",
                      onLongClick = { actionsOpen = true },
                      onClick = {},
                  ),
              shape = incomingBubbleShape,
              colors = CardDefaults.cardColors(containerColor = incomingBubbleColor),
              elevation = CardDefaults.cardElevation(defaultElevation = 0.dp),
          ) {
            Column(
                modifier = Modifier.padding(start = 10.dp, top = 8.dp, end = 14.dp, bottom = 10.dp),
            ) {
              // The name appears only on the first of a run and only when it is non-blank, and
              // tapping it opens the profile like the avatar does.
              if (showSenderNameInBubble && msg.senderName.isNotBlank()) {
                Text(
                    text = msg.senderName,
                    modifier = Modifier
                        .padding(bottom = 4.dp)
                        .clickable { onAvatarClick(msg.senderId, msg.senderName) },
                    color = nameInsideBubbleColor,
                    style = MaterialTheme.typography.labelSmall,
                    fontWeight = FontWeight.SemiBold,
                )
              }
              if (msg.text.isNotBlank()) {
                Text(
                    text = msg.text,
                    color = incomingBubbleText,
                    style = MaterialTheme.typography.bodyMedium,
                )
              }
            }
          }
          DropdownMenu(
            expanded = actionsOpen,
            onDismissRequest = { actionsOpen = false },
          ) {
            DropdownMenuItem(
              text = { Text("Report message") },
              onClick = {
                actionsOpen = false
                showReportSheet = true
              },
              leadingIcon = { Icon(Icons.Outlined.Warning, contentDescription = null) },
            )
            // Blocking needs a sender id, so the option is hidden when the id is blank.
            if (msg.senderId.isNotBlank()) {
              DropdownMenuItem(
                text = { Text("Block ${msg.senderName.ifBlank { "member" }}") },
                onClick = {
                  actionsOpen = false
                  onBlock()
                },
                leadingIcon = { Icon(Icons.Outlined.Close, contentDescription = null) },
              )
            }
          }
        }
        if (timeLabel.isNotBlank()) {
          Text(
              text = timeLabel,
              modifier = Modifier.padding(start = 4.dp, top = 2.dp),
              color = metaColor,
              style = MaterialTheme.typography.labelSmall,
          )
        }
      }
    }
    // The sheet closes before the report is passed on, so one submit produces one callback.
    if (showReportSheet) {
      ReportReasonSheet(
        targetType = ReportTargetType.CHAT_MESSAGE,
        onDismiss = { showReportSheet = false },
        onSubmit = { reason, details ->
          showReportSheet = false
          onReport(reason, details)
        },
      )
    }
  } else {
    // Outgoing row: bubble and time aligned to the end, followed by the current user's avatar.
    Row(
        modifier = Modifier.fillMaxWidth(),
        verticalAlignment = Alignment.Bottom,
        horizontalArrangement = Arrangement.End,
    ) {
      Column(horizontalAlignment = Alignment.End) {
        Card(
            modifier = Modifier.widthIn(max = 280.dp),
            shape = outgoingBubbleShape,
            colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.primary),
            elevation = CardDefaults.cardElevation(defaultElevation = 0.dp),
        ) {
          Column(
              modifier = Modifier.padding(start = 14.dp, top = 8.dp, end = 10.dp, bottom = 10.dp),
          ) {
            if (msg.text.isNotBlank()) {
              Text(
                  text = msg.text,
                  color = MaterialTheme.colorScheme.onPrimary,
                  style = MaterialTheme.typography.bodyMedium,
              )
            }
          }
        }
        if (timeLabel.isNotBlank()) {
          Text(
              text = timeLabel,
              modifier = Modifier.padding(top = 2.dp, end = 4.dp),
              color = metaColor,
              style = MaterialTheme.typography.labelSmall,
          )
        }
      }
      Spacer(Modifier.width(4.dp))
      // myDisplayName already falls back to "Me" when it is created, so this ifBlank has no effect
      // unless that fallback changes.
      PeerMessageAvatar(
          photoUrl = myPhotoUrl,
          initials = chatInitials(myDisplayName.ifBlank { "Me" }),
          contentDescription = myDisplayName,
          size = avatarSize,
      )
    }
  }
}
