/*
 * Shows one character at a time from a flat list of words built from the chapters to study, with a
 * horizontal character strip for jumping between them. Once onCompleteDownload runs, the list is
 * built and the strip is set up. showCurrentWord then loads three areas for the selected word: a
 * locally stored xiangxing GIF that is downloaded lazily when missing or invalid, a stroke GIF
 * loaded through Glide, and vocab chips merged from local and remote sources. Each GIF rests
 * paused and replays once when its play button is pressed, and pending flags carry a press across
 * a load still in progress. Per-request tokens let late callbacks for an earlier word be dropped,
 * and the end of a playback can open a one-time trial-end dialog.
 */
package com.fenritec.school.fragment

import android.graphics.Color
import androidx.vectordrawable.graphics.drawable.Animatable2Compat
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.navigation.NavOptions
import androidx.navigation.findNavController
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.coder.vincent.smart_dialog.SmartDialog
import com.google.android.flexbox.FlexboxLayout
import com.fenritec.common.empty.EmptyViewModel
import com.fenritec.common.player.TTSMediaPlayer
import com.fenritec.common.utils.ARouterUtil
import com.fenritec.common.utils.ZDLog
import com.fenritec.school.R
import com.fenritec.school.SchoolActivity
import com.fenritec.school.adapter.CharNavAdapter
import com.fenritec.school.global.globalSchoolData
import com.fenritec.school.utils.GradeRecord
import com.fenritec.school.utils.LearningType
import com.fenritec.school.utils.SchoolAccessHelper
import com.fenritec.school.utils.SchoolV2DownloadManager
import com.fenritec.school.utils.SchoolV2Storage
import com.fenritec.school.utils.SchoolVocabResolver
import com.fenritec.school.utils.SchoolWordAssetResolver
import com.fenritec.school.wordPathEntity.CWordInfo
import java.io.File
import pl.droidsonroids.gif.AnimationListener
import pl.droidsonroids.gif.GifDrawable
import pl.droidsonroids.gif.GifImageView

class SchoolLearnFragment : SchoolBaseFragment<EmptyViewModel>() {

    private lateinit var charNavAdapter: CharNavAdapter
    private lateinit var rvCharNav: RecyclerView
    private lateinit var btnBackLearn: View
    private lateinit var btnPlayGif: ImageView
    private lateinit var btnPlayStroke: ImageView
    private lateinit var gifXiangxing: GifImageView
    private lateinit var gifStroke: GifImageView
    private lateinit var progressXiangxing: ProgressBar
    private lateinit var flexboxVocab: FlexboxLayout
    private lateinit var tvVocabHint: TextView

    /**
     * Word order shared by the strip and the content; the adapter is built from these names, so
     * adapter positions and indices here match one to one.
     */
    private val flatWordList = mutableListOf<CWordInfo>()
    /**
     * Index into flatWordList; it is changed only by navigateToWord after a range check, and every
     * reader indexes the list with it directly.
     */
    private var currentWordIndex = 0
    /**
     * Set when play is pressed while the xiangxing GIF has no drawable; showLocalXiangxingGif
     * consumes it once the file is shown.
     */
    private var pendingXiangxingPlay = false
    /**
     * Set from loadStrokeGif's playAfterLoad argument and consumed by Glide's ready callback, so
     * only a press made during the load starts playback.
     */
    private var pendingStrokePlay = false
    /**
     * Kept so the previous end callback can be unregistered before a new one is added, which stops
     * replays from stacking callbacks on one drawable.
     */
    private var strokeEndCallback: Animatable2Compat.AnimationCallback? = null
    /**
     * Bumped on each xiangxing load and captured by the download callback: load word A (token 1),
     * switch to B (token 2), and A's late result sees 1 != 2 and is ignored.
     */
    private var xiangxingLoadToken = 0
    /**
     * Same guard for vocab lookups, so a remote result for an earlier word never overwrites the
     * chips of the current one.
     */
    private var vocabRequestToken = 0

    companion object {
        fun newInstance(): SchoolLearnFragment {
            return SchoolLearnFragment()
        }
    }


    private var charNavFadeEnd: View? = null
    /**
     * Makes the trial-end dialog appear at most once per fragment instance, even though several
     * playback-end callbacks reach maybeShowTrialEndAfterPlay.
     */
    private var trialEndShown: Boolean = false

    /**
     * Limits the strip's nudge animation to one run per fragment instance.
     */
    private var charNavNudgePlayed: Boolean = false

    override fun getContentLayoutId(): Int = R.layout.fragment_learn

    /**
     * bindViews must run first, because every lateinit view field read below throws if it is still
     * unassigned.
     */
    override fun setupViews() {
        bindViews()
        super.setupViews()
        btnBackLearn.isClickable = true
        btnBackLearn.isFocusable = true
        // Moves the back button last in its parent's drawing order, so overlapping siblings drawn
        // later cannot cover it or take its touches.
        btnBackLearn.bringToFront()
        btnBackLearn.setOnClickListener {
            ZDLog.d(mTag, "btn_back_learn clicked")
            navigateBackFromLearn()
        }

        btnPlayGif.setOnClickListener { onPlayGifClicked() }
        btnPlayStroke.setOnClickListener { onPlayStrokeClicked() }
    }

    /**
     * Direct-learn mode finishes the whole activity. Otherwise the fragment pops the back stack,
     * and the activity is finished when navigateUp has nothing to pop or when the nav controller
     * lookup throws.
     */
    private fun navigateBackFromLearn() {
        val schoolActivity = activity as? SchoolActivity
        if (schoolActivity?.isDirectLearn == true) {
            ZDLog.d(mTag, "directLearn back -> finish SchoolActivity")
            schoolActivity.finish()
            return
        }
        try {
            if (!findNavController().navigateUp()) {
                requireActivity().finish()
            }
        } catch (e: Exception) {
            ZDLog.e(mTag, "navigateBackFromLearn failed: ${e.message}")
            activity?.finish()
        }
    }

    private fun bindViews() {
        // requireView throws if this runs before the fragment's view exists, so it must be called
        // from setupViews or later.
        val v = requireView()
        rvCharNav = v.findViewById(R.id.rv_char_nav)
        charNavFadeEnd = v.findViewById(R.id.char_nav_fade_end)
        btnBackLearn = v.findViewById(R.id.btn_back_learn)
        btnPlayGif = v.findViewById(R.id.btn_play_gif)
        btnPlayStroke = v.findViewById(R.id.btn_play_stroke)
        gifXiangxing = v.findViewById(R.id.gif_xiangxing)
        gifStroke = v.findViewById(R.id.gif_stroke)
        progressXiangxing = v.findViewById(R.id.progress_xiangxing)
        flexboxVocab = v.findViewById(R.id.flexbox_vocab)
        tvVocabHint = v.findViewById(R.id.tv_vocab_hint)
    }

    /**
     * A positive curatedStartIndex inside the list jumps there and updates the strip. Zero or
     * out-of-range values only show currentWordIndex; for example, with 5 words, 3 navigates to
     * the fourth word, while 7 falls through to showCurrentWord.
     */
    override fun onCompleteDownload() {
        buildFlatWordList()
        setupCharNav()
        val curatedIdx = curatedStartIndex
        if (curatedIdx > 0 && curatedIdx < flatWordList.size) {
            navigateToWord(curatedIdx)
        } else {
            showCurrentWord()
        }
    }

    /**
     * Rebuilds the list from scratch and clears the vocab resolver cache at the same time, so
     * nothing from an earlier list is carried over.
     */
    private fun buildFlatWordList() {
        flatWordList.clear()
        SchoolVocabResolver.clearCache()
        val learningType = GradeRecord.learningType
        val chapters = globalSchoolData.needStudyChapter
        for (chapter in chapters) {
            when (learningType) {
                LearningType.VOCABULARY -> chapter.groupWords?.let { flatWordList.addAll(it) }
                LearningType.RECOGNITION -> chapter.groupWords?.let { flatWordList.addAll(it) }
                // For writing, each chapter uses writingWords and falls back to its groupWords
                // only when writingWords is null.
                LearningType.WRITING ->
                    (chapter.writingWords ?: chapter.groupWords)?.let { flatWordList.addAll(it) }
            }
        }
        // If the chosen type found no words in any chapter, groupWords from all chapters are used
        // instead. The list can still end up empty, and then showCurrentWord does nothing.
        if (flatWordList.isEmpty()) {
            for (chapter in chapters) {
                chapter.groupWords?.let { flatWordList.addAll(it) }
            }
        }
    }

    private fun setupCharNav() {
        val names = flatWordList.map { it.wordName }
        charNavAdapter = CharNavAdapter(names) { position ->
            navigateToWord(position)
        }
        rvCharNav.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        rvCharNav.adapter = charNavAdapter

        // Drops listeners added by an earlier call, so a second setup does not register two scroll
        // listeners.
        rvCharNav.clearOnScrollListeners()
        rvCharNav.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                updateCharNavScrollAffordance()
            }
        })

        // Posted so the work runs after layout, when canScrollHorizontally reflects measured
        // items; isAdded guards against the fragment detaching before then.
        rvCharNav.post {
            if (!isAdded) return@post
            applyCharNavPeekPadding()
            updateCharNavScrollAffordance()
            maybePlayCharNavNudge()
        }
    }

    /**
     * A larger end padding with clipToPadding off lets the next item peek into the padding, which
     * hints that the strip scrolls; the start padding matches the offset used in navigateToWord.
     */
    private fun applyCharNavPeekPadding() {
        val peek = resources.getDimensionPixelSize(R.dimen.learn_char_nav_peek_end)
        val start = resources.getDimensionPixelSize(R.dimen.learn_content_margin)
        rvCharNav.setPaddingRelative(start, rvCharNav.paddingTop, peek, rvCharNav.paddingBottom)
        rvCharNav.clipToPadding = false
    }

    /**
     * Direction 1 asks whether any content remains toward the end, to the right in a left-to-right
     * layout.
     */
    private fun canScrollCharNavFurther(): Boolean = rvCharNav.canScrollHorizontally(1)

    /**
     * The end fade is visible only when there are at least two words and more content lies toward
     * the end; a missing fade view makes this a no-op.
     */
    private fun updateCharNavScrollAffordance() {
        val fade = charNavFadeEnd ?: return
        val canScroll = flatWordList.size > 1 && canScrollCharNavFurther()
        fade.visibility = if (canScroll) View.VISIBLE else View.GONE
    }

    /**
     * Scrolls forward by 1.6 times the peek dimension and back after 320 ms. A 30px peek gives
     * 48px, and a 20px peek gives 32px, which is raised to the 40px minimum. The flag is set only
     * once the nudge actually plays.
     */
    private fun maybePlayCharNavNudge() {
        if (charNavNudgePlayed || !isAdded) return
        if (!canScrollCharNavFurther()) {
            updateCharNavScrollAffordance()
            return
        }
        charNavNudgePlayed = true
        val nudge = (resources.getDimensionPixelSize(R.dimen.learn_char_nav_peek_end) * 1.6f)
            .toInt()
            .coerceAtLeast(40)
        rvCharNav.smoothScrollBy(nudge, 0)
        rvCharNav.postDelayed({
            if (!isAdded) return@postDelayed
            rvCharNav.smoothScrollBy(-nudge, 0)
            updateCharNavScrollAffordance()
        }, 320)
    }

    private fun navigateToWord(position: Int) {
        // Out-of-range positions are ignored, which also covers an empty list.
        if (position < 0 || position >= flatWordList.size) return
        currentWordIndex = position
        charNavAdapter.selectedPosition = position
        val lm = rvCharNav.layoutManager as? LinearLayoutManager
        if (lm != null) {
            val start = resources.getDimensionPixelSize(R.dimen.learn_content_margin)
            // Aligns the chosen item at the start margin instead of scrolling it just into view,
            // so it lines up with the start padding.
            lm.scrollToPositionWithOffset(position, start)
        } else {
            rvCharNav.smoothScrollToPosition(position)
        }
        // The scroll applies at the next layout pass, so the fade check waits for a post.
        rvCharNav.post { updateCharNavScrollAffordance() }
        showCurrentWord()
    }

    private fun showCurrentWord() {
        if (flatWordList.isEmpty()) return
        // Both play buttons are hidden here; each loader shows its own button again once its
        // content is ready or has failed.
        val wordInfo = flatWordList[currentWordIndex]

        btnPlayGif.visibility = View.INVISIBLE
        btnPlayStroke.visibility = View.INVISIBLE

        loadXiangxingGif(wordInfo)
        loadStrokeGif(wordInfo)
        loadVocabArea(wordInfo)
    }

    // ===== 象形 =====

    private fun loadXiangxingGif(wordInfo: CWordInfo) {
        // Local-first loading. A valid stored GIF is shown at once, an invalid one is deleted and
        // fetched again, and the download callback shows it only if the fragment is attached and
        // no newer load has started.
        val folder = wordInfo.groupFolder
        val key = wordInfo.fileKey
        val token = ++xiangxingLoadToken
        // Clearing the image makes onPlayGifClicked see a null drawable while this load is still
        // running, so a press queues playback instead of replaying the previous word.
        gifXiangxing.setImageDrawable(null)

        // Without a folder or key, no file can be located: the spinner is hidden and the play
        // button stays hidden from showCurrentWord.
        if (folder.isNullOrBlank() || key.isNullOrBlank()) {
            ZDLog.w(mTag, "loadXiangxingGif missing folder/key for ${wordInfo.wordName}")
            setXiangxingLoading(false)
            return
        }

        val localFile = SchoolV2Storage.localFile(folder, key, "gif")
        if (SchoolV2Storage.isValidGif(localFile)) {
            ZDLog.d(mTag, "loadXiangxingGif local v2=${localFile.absolutePath}")
            setXiangxingLoading(false)
            showLocalXiangxingGif(localFile.absolutePath)
            return
        }

        // The invalid file is removed so the download writes a fresh copy and a later validity
        // check cannot see the broken one.
        if (localFile.exists()) {
            localFile.delete()
        }

        ZDLog.d(mTag, "loadXiangxingGif lazy download for ${wordInfo.wordName}")
        setXiangxingLoading(true)
        btnPlayGif.visibility = View.INVISIBLE

        SchoolV2DownloadManager.downloadSingleWord(wordInfo, object : SchoolV2DownloadManager.SingleWordListener {
            override fun onComplete(success: Boolean) {
                if (!isAdded || token != xiangxingLoadToken) return
                setXiangxingLoading(false)
                if (success && SchoolV2Storage.isValidGif(localFile)) {
                    showLocalXiangxingGif(localFile.absolutePath)
                } else {
                    ZDLog.e(mTag, "loadXiangxingGif failed for ${wordInfo.wordName}")
                    // Showing the button on failure allows a retry: pressing it finds no drawable
                    // and starts this load again.
                    btnPlayGif.visibility = View.VISIBLE
                }
            }
        })
    }

    private fun setXiangxingLoading(loading: Boolean) {
        progressXiangxing.visibility = if (loading) View.VISIBLE else View.GONE
    }

    /**
     * The GIF is stopped on its last frame, so the view shows the finished image until play is
     * pressed. A file that fails to decode is deleted so the next load downloads it again.
     */
    private fun showLocalXiangxingGif(path: String) {
        try {
            val drawable = GifDrawable(path)
            drawable.stop()
            if (drawable.numberOfFrames > 0) {
                drawable.seekToFrame(drawable.numberOfFrames - 1)
            }
            gifXiangxing.setImageDrawable(drawable)
            btnPlayGif.visibility = View.VISIBLE

            if (pendingXiangxingPlay) {
                pendingXiangxingPlay = false
                playXiangxingGif()
            }
        } catch (e: Exception) {
            ZDLog.e(mTag, "invalid local gif $path: ${e.message}")
            File(path).delete()
            btnPlayGif.visibility = View.VISIBLE
        }
    }

    private fun loadStrokeGif(wordInfo: CWordInfo, playAfterLoad: Boolean = false) {
        // showCurrentWord passes false here, which also cancels a play request left over from the
        // previous word.
        pendingStrokePlay = playAfterLoad
        // Clearing the view cancels any earlier request into it, so a slow result for a previous
        // word cannot land later.
        Glide.with(this).clear(gifStroke)
        val url = SchoolWordAssetResolver.resolveStrokeGifUrl(wordInfo)
        ZDLog.d(mTag, "loadStrokeGif url=$url")

        Glide.with(this)
            .load(url)
            .listener(object : RequestListener<Drawable> {
                // The button is set to GONE rather than INVISIBLE; returning false leaves Glide's
                // normal failure handling for the target in place.
                override fun onLoadFailed(
                    e: GlideException?,
                    model: Any?,
                    target: Target<Drawable>?,
                    isFirstResource: Boolean
                ): Boolean {
                    ZDLog.w(mTag, "stroke gif failed: ${e?.message}")
                    gifStroke.visibility = View.INVISIBLE
                    btnPlayStroke.visibility = View.GONE
                    return false
                }

                // Returning false lets Glide put the drawable into the view itself; the listener
                // only pauses it and starts it once if a press was queued.
                override fun onResourceReady(
                    resource: Drawable,
                    model: Any?,
                    target: Target<Drawable>?,
                    dataSource: DataSource?,
                    isFirstResource: Boolean
                ): Boolean {
                    gifStroke.visibility = View.VISIBLE
                    btnPlayStroke.visibility = View.VISIBLE
                    pauseStrokeDrawable(resource)
                    if (pendingStrokePlay) {
                        pendingStrokePlay = false
                        playStrokeDrawable(resource)
                    }
                    return false
                }
            })
            .into(gifStroke)
    }

    /**
     * Glide's GIF is set to loop once and stopped. The android-gif-drawable type is stopped on its
     * last frame, and any other drawable is left as it is.
     */
    private fun pauseStrokeDrawable(drawable: Drawable) {
        when (drawable) {
            is com.bumptech.glide.load.resource.gif.GifDrawable -> {
                drawable.setLoopCount(1)
                drawable.stop()
            }
            is GifDrawable -> {
                drawable.stop()
                if (drawable.numberOfFrames > 0) {
                    drawable.seekToFrame(drawable.numberOfFrames - 1)
                }
            }
        }
    }

    /**
     * Every branch shows the play button again, either when playback ends, on an exception, or at
     * once for a drawable that is not a GIF, so the button cannot stay hidden after a press.
     */
    private fun playStrokeDrawable(drawable: Drawable) {
        when (drawable) {
            is com.bumptech.glide.load.resource.gif.GifDrawable -> {
                try {
                    if (drawable.isRunning) {
                        drawable.stop()
                    }
                    drawable.setLoopCount(1)
                    registerGifEndCallback(drawable) {
                        btnPlayStroke.visibility = View.VISIBLE
                        maybeShowTrialEndAfterPlay()
                    }
                    // Restarts from frame 0 even if the drawable was stopped midway, so every
                    // press plays the full stroke order.
                    drawable.startFromFirstFrame()
                } catch (e: Exception) {
                    ZDLog.e(mTag, "playStrokeDrawable Glide failed: ${e.message}")
                    btnPlayStroke.visibility = View.VISIBLE
                }
            }
            is GifDrawable -> {
                try {
                    drawable.stop()
                    drawable.reset()
                    drawable.setLoopCount(1)
                    // Each press adds another listener to this drawable; the post moves the view
                    // update onto the main thread.
                    drawable.addAnimationListener(object : AnimationListener {
                        override fun onAnimationCompleted(loopNumber: Int) {
                            btnPlayStroke.post {
                                btnPlayStroke.visibility = View.VISIBLE
                                maybeShowTrialEndAfterPlay()
                            }
                        }
                    })
                    drawable.start()
                } catch (e: Exception) {
                    ZDLog.e(mTag, "playStrokeDrawable gif failed: ${e.message}")
                    btnPlayStroke.visibility = View.VISIBLE
                }
            }
            else -> btnPlayStroke.visibility = View.VISIBLE
        }
    }

    private fun registerGifEndCallback(drawable: Drawable, onEnd: () -> Unit) {
        // Glide's GifDrawable is an Animatable2Compat (not the platform Animatable2), which takes
        // end callbacks on every API level.
        val animatable = drawable as? Animatable2Compat ?: return
        // Only the latest callback stays registered, so one playback end runs onEnd once.
        strokeEndCallback?.let { animatable.unregisterAnimationCallback(it) }
        strokeEndCallback = object : Animatable2Compat.AnimationCallback() {
            override fun onAnimationEnd(drawable: Drawable?) {
                // view is null once the fragment's view is destroyed, and then the end action is
                // skipped.
                view?.post { onEnd() }
            }
        }
        animatable.registerAnimationCallback(strokeEndCallback!!)
    }

    // ===== 组词 flexbox =====

    private fun loadVocabArea(wordInfo: CWordInfo) {
        // Local vocab is rendered at once when there is any, and the remote fetch receives that
        // list so it can merge with it.
        val word = wordInfo.wordName
        val token = ++vocabRequestToken
        flexboxVocab.removeAllViews()
        tvVocabHint.visibility = View.VISIBLE
        tvVocabHint.text = "组词加载中…"

        val local = SchoolVocabResolver.resolveLocal(
            context, word, globalSchoolData.needStudyChapter, wordInfo
        )
        if (local.isNotEmpty()) {
            renderVocabChips(local)
        }

        SchoolVocabResolver.fetchRemoteIfNeeded(viewLifecycleOwner, word, local) { merged ->
            if (!isAdded || token != vocabRequestToken) return@fetchRemoteIfNeeded
            val current = flatWordList.getOrNull(currentWordIndex)?.wordName
            if (current != word) return@fetchRemoteIfNeeded
            renderVocabChips(merged)
        }
    }

    /**
     * An empty list shows the hint with the current word's name instead of chips. Padding and
     * margins are given in raw pixels, not dp.
     */
    private fun renderVocabChips(vocabs: List<String>) {
        flexboxVocab.removeAllViews()
        if (vocabs.isEmpty()) {
            tvVocabHint.visibility = View.VISIBLE
            val word = flatWordList.getOrNull(currentWordIndex)?.wordName ?: ""
            tvVocabHint.text = "暂无「${word}」的组词"
            return
        }
        tvVocabHint.visibility = View.GONE
        for (vocab in vocabs) {
            val chip = TextView(context).apply {
                text = vocab
                setTextSize(16f)
                setTextColor(0xFF333333.toInt())
                setPadding(24, 12, 24, 12)
                setBackgroundResource(R.drawable.bg_vocab_chip)
                layoutParams = FlexboxLayout.LayoutParams(
                    FlexboxLayout.LayoutParams.WRAP_CONTENT,
                    FlexboxLayout.LayoutParams.WRAP_CONTENT
                ).apply { setMargins(0, 0, 12, 12) }
                gravity = android.view.Gravity.CENTER
                setOnClickListener { playVocabAudio(vocab) }
            }
            flexboxVocab.addView(chip)
        }
    }

    // ===== 播放交互 =====

    private fun onPlayGifClicked() {
        // Audio starts at once. A missing drawable, meaning the file is still loading or failed,
        // queues playback through pendingXiangxingPlay and restarts the load, which also makes any
        // earlier download's callback stale.
        btnPlayGif.visibility = View.INVISIBLE
        playCurrentAudio()
        if (gifXiangxing.drawable == null) {
            pendingXiangxingPlay = true
            loadXiangxingGif(flatWordList[currentWordIndex])
        } else {
            playXiangxingGif()
        }
    }

    /**
     * A missing stroke drawable reloads with playAfterLoad, so Glide's ready callback starts
     * playback.
     */
    private fun onPlayStrokeClicked() {
        btnPlayStroke.visibility = View.INVISIBLE
        val drawable = gifStroke.drawable
        if (drawable != null) {
            playStrokeDrawable(drawable)
        } else {
            loadStrokeGif(flatWordList[currentWordIndex], playAfterLoad = true)
        }
    }

    /**
     * A single shared instance lets playXiangxingGif remove it before adding it again, so repeated
     * presses never stack completion callbacks.
     */
    private val xiangxingEndListener = object : AnimationListener {
        override fun onAnimationCompleted(loopNumber: Int) {
            btnPlayGif.post {
                btnPlayGif.visibility = View.VISIBLE
                maybeShowTrialEndAfterPlay()
            }
        }
    }

    private fun playXiangxingGif() {
        // Anything other than a GifDrawable cannot be replayed, so the button is restored and
        // nothing plays.
        val drawable = gifXiangxing.drawable as? GifDrawable ?: run {
            btnPlayGif.visibility = View.VISIBLE
            return
        }
        drawable.removeAnimationListener(xiangxingEndListener)
        // reset rewinds to the first frame, since the drawable rests on its last frame after
        // showLocalXiangxingGif.
        drawable.reset()
        drawable.setLoopCount(1)
        drawable.addAnimationListener(xiangxingEndListener)
        drawable.start()
    }

    /**
     * A valid local mp3 is played first. An invalid one is deleted, and then the remote URL is
     * tried; the return inside let ends the method, so the warning is logged only when neither
     * source is available.
     */
    private fun playCurrentAudio() {
        if (flatWordList.isEmpty()) return
        val wordInfo = flatWordList[currentWordIndex]
        val folder = wordInfo.groupFolder
        val key = wordInfo.fileKey
        if (folder != null && key != null) {
            val local = SchoolV2Storage.localFile(folder, key, "mp3")
            if (SchoolV2Storage.isValidMp3(local)) {
                ZDLog.d(mTag, "playCurrentAudio local v2=${local.absolutePath}")
                TTSMediaPlayer.getIntance().play(local.absolutePath)
                return
            }
            if (local.exists()) {
                local.delete()
            }
            SchoolWordAssetResolver.resolveAudioUrl(wordInfo)?.let { url ->
                ZDLog.d(mTag, "playCurrentAudio remote v2=$url")
                TTSMediaPlayer.getIntance().play(url)
                return
            }
        }
        ZDLog.w(mTag, "playCurrentAudio: audio missing for ${wordInfo.wordName}")
    }

    private fun playVocabAudio(vocab: String) {
        ZDLog.d(mTag, "playVocabAudio vocab=$vocab")
    }

    /**
     * 试用预览且未购买时，播放完最后一个字后弹出一次试用结束提示。
     */
    private fun maybeShowTrialEndAfterPlay() {
        // Every condition must hold. For example, with 5 words the dialog can open only at index
        // 4. The flag is set before showing, so the other playback's end callback cannot open a
        // second dialog.
        if (trialEndShown) return
        if (!curatedTrialPreview) return
        if (SchoolAccessHelper.hasAnyPurchase()) return
        if (flatWordList.isEmpty()) return
        if (currentWordIndex != flatWordList.lastIndex) return
        trialEndShown = true
        showTrialEndDialog()
    }

    /**
     * Confirm finishes the activity and opens the word list route. Cancel leaves direct-learn mode
     * and goes to content selection, trying the nav action first.
     */
    private fun showTrialEndDialog() {
        val act = activity ?: return
        SmartDialog.builderOfAcknowledge()
            .title("试用完毕")
            .message("你已体验完默认可试学的字。想学习更多内容，请到「字词列表」选字，或到「课程选择」选择年级与章节。")
            .cancelBtnLabel("课程选择").cancelBtnLabelStyle(Color.BLACK, 14f, false)
            .confirmBtnLabel("字词列表").confirmBtnLabelStyle(Color.BLUE, 14f, true)
            .confirmBtnListener {
                act.finish()
                ARouterUtil.go("/main/WordlistActivity").navigation()
            }
            .cancelBtnListener {
                (act as? SchoolActivity)?.clearDirectLearnForContentSelect()
                try {
                    findNavController().navigate(R.id.action_SchoolLearn_to_ContentSelect)
                } catch (e: Exception) {
                    ZDLog.e(mTag, "trialEnd navigate content select failed: ${e.message}")
                    try {
                        // The fallback targets the destination directly, and popUpTo with
                        // inclusive true removes this fragment from the back stack.
                        act.findNavController(R.id.nav_host_shchool).navigate(
                            R.id.SchoolContentSelectFragment,
                            null,
                            NavOptions.Builder()
                                .setPopUpTo(R.id.SchoolLearnFragment, true)
                                .build()
                        )
                    } catch (e2: Exception) {
                        ZDLog.e(mTag, "trialEnd fallback navigate failed: ${e2.message}")
                        // If both navigation attempts throw, the activity is finished and reopened
                        // through its route.
                        act.finish()
                        ARouterUtil.go("/listen/SchoolActivity").navigation()
                    }
                }
            }
            .build(act).show()
    }
}
