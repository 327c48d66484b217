/*
 * Holds one video page: the player view is found once when the holder is created, and bind resets
 * its cover image and playback source for each model.
 */
package com.evdanex.qiyou.ui.main.holder

import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.evdanex.qiyou.R
import com.evdanex.qiyou.entity.VideoModel
import com.evdanex.qiyou.util.ImgLoadUtil
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer

/**
 * 竖屏视频的一页：播放器，封面为视频图片
 */
class RecyclerItemNormalHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val player: StandardGSYVideoPlayer = itemView.findViewById(R.id.video_player)

    fun bind(item: VideoModel) {
        // A new cover ImageView is made on every bind instead of reusing one, so each model gets
        // its own thumbnail view.
        val cover = ImageView(itemView.context).apply { scaleType = ImageView.ScaleType.CENTER_CROP }
        ImgLoadUtil.load(cover, item.vod_pic)
        player.setThumbImageView(cover)
        // Only the first play URL is used; a null or empty vod_play_url makes firstOrNull pass
        // null as the source.
        player.setUp(item.vod_play_url?.firstOrNull(), true, item.vod_name)
    }
}
