/*
 * Shows one mod's image, title and description, and runs a like toggle and a download-then-install
 * button through a ModDetailsPresenter that gets a repository and this fragment as its contract.
 * The presenter calls back into changeToDownloadingTitle, changeToInstallTitle and executeInstall,
 * so the button's label and action follow the downloaded flag stored in the repository.
 * executeInstall copies the mod's bundled asset into app storage under a random name and opens it
 * through a FileProvider URI in the package checked by isMinecraftInstalled, or sends the user to
 * that package's store page when it is absent. Storage permissions are requested in onViewCreated
 * with code 1, and that code is checked again in onRequestPermissionsResult.
 */
package belretor.cheatscoolmods.wiaa.leofio.details

import android.Manifest
import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.core.view.children
import androidx.fragment.app.Fragment

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.util.UUID

import kotlin.properties.Delegates

import belretor.cheatscoolmods.wiaa.leofio.Bohemian
import belretor.cheatscoolmods.wiaa.leofio.ModElementData
import belretor.cheatscoolmods.wiaa.leofio.R
import belretor.cheatscoolmods.wiaa.leofio.repository.ModRepositoryImpl

/**
 * Takes the mod data through its constructor and keeps its id in the arguments, so a fragment that
 * the system recreates without data finds the mod again by that id in onViewCreated.
 */
class ModDetailsFragment() : Fragment(), ModDetailsFragmentContract {

    /**
     * Set by the secondary constructor, or looked up from the repository in onViewCreated when the
     * fragment was built through the no-argument constructor.
     */
    private lateinit var modData: ModElementData

    constructor(modData: ModElementData) : this() {
        this.modData = modData
        arguments = Bundle().apply { putInt("mod_id", modData.id) }
    }

    private lateinit var modImageView: ImageView
    private lateinit var modTitle: TextView
    private lateinit var modDescription: TextView
    private lateinit var backButtonCardView: CardView
    private lateinit var likeButtonFrameLayout: FrameLayout
    private lateinit var downloadButton: Button
    /**
     * Delegates.notNull throws IllegalStateException if this is read before onViewCreated assigns
     * it.
     */
    private var modDownloaded by Delegates.notNull<Boolean>()
    private lateinit var modDetailsPresenter: ModDetailsPresenter

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        return inflater.inflate(R.layout.mod_details_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // requireArguments throws if no arguments were set. first throws NoSuchElementException
        // when no mod in the list has the stored id.
        if (!::modData.isInitialized) modData = ModRepositoryImpl(requireContext()).getModsList()
            .first { it.id == requireArguments().getInt("mod_id") }

        // Request code 1 is the value onRequestPermissionsResult matches.
        requestPermissions(
            arrayOf(
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
            ), 1
        )

        modImageView = view.findViewById(R.id.mod_element_image)
        modTitle = view.findViewById(R.id.mod_element_title)
        modDescription = view.findViewById(R.id.mod_element_description)
        backButtonCardView = view.findViewById(R.id.back_button)
        likeButtonFrameLayout = view.findViewById(R.id.like_button)
        downloadButton = view.findViewById(R.id.download_button_container)

        modImageView.setImageDrawable(modData.modImage)
        modTitle.text = modData.modTitle
        modDescription.text = modData.modDescription

        // goBack runs 100 ms later on the main thread; the click does nothing when the activity is
        // not a Bohemian.
        backButtonCardView.setOnClickListener {
            requireActivity().run {
                if (this is Bohemian) {
                    Handler(Looper.getMainLooper()).postDelayed({this.goBack()}, 100)
                }
            }
        }

        modDetailsPresenter = ModDetailsPresenter(ModRepositoryImpl(requireContext()), this)

        // A mod that was already downloaded shows the install label as soon as the view opens.
        modDownloaded = modDetailsPresenter.getModDownloadedById(modData.id)
        if(modDownloaded) {
            changeToInstallTitle()
        }

        // The heart starts from the stored like state. first() throws on an empty layout, and the
        // cast fails if the first child is not an ImageView.
        if (modDetailsPresenter.isLikedById(modData.id)) {
            val likeButtonImage = ContextCompat.getDrawable(requireContext(), R.mipmap.heart_icon_filled)
            if (likeButtonImage != null)
                likeButtonFrameLayout.children.first().let { (it as ImageView).setImageDrawable(likeButtonImage) }
        } else {
            val likeButtonImage = ContextCompat.getDrawable(requireContext(), R.mipmap.heart_icon)
            if (likeButtonImage != null)
                likeButtonFrameLayout.children.first().let { (it as ImageView).setImageDrawable(likeButtonImage) }
        }

        modDetailsPresenter = ModDetailsPresenter(ModRepositoryImpl(requireContext()), this)

        likeButtonFrameLayout.setOnClickListener {
            // Reads the stored state rather than modData.isFavorite, so the icon shows the opposite
            // of what is saved before saving.
            val likedById = modDetailsPresenter.isLikedById(modData.id)
            val likeButtonImage = if (likedById) {
                ContextCompat.getDrawable(requireContext(), R.mipmap.heart_icon)
            } else {
                ContextCompat.getDrawable(requireContext(), R.mipmap.heart_icon_filled)
            }

            if(likeButtonImage != null) likeButtonFrameLayout.children.first().let { (it as ImageView).setImageDrawable(likeButtonImage) }
            // Example: stored state false, so the filled heart is shown, isFavorite becomes true,
            // and only the id is then handed to the repository.
            modData.isFavorite = !likedById
            modDetailsPresenter.saveNewValue(modData.id)
        }

        // Reads the downloaded flag from the repository on every click rather than from
        // modDownloaded, so once the delayed download has been saved, the next click installs.
        downloadButton.setOnClickListener {
            if (modDetailsPresenter.getModDownloadedById(modData.id))
                modDetailsPresenter.install(modData.id)
            else modDetailsPresenter.download(modData.id)
        }

    }

    /**
     * Called by the presenter when a download starts.
     */
    override fun changeToDownloadingTitle() {
        downloadButton.text = resources.getString(R.string.downloading_title)
    }

    override fun changeToInstallTitle() {
        // The button's own resources, as the download may finish after the fragment has left.
        downloadButton.setText(R.string.install_title)
    }

    /**
     * If the target package is installed, the mod is copied and opened in it; otherwise the store
     * page for that package opens.
     */
    override fun executeInstall(modData: ModElementData) {
        if (isMinecraftInstalled()) {
            val direct =
                File(requireContext().filesDir, "mods")
            // mkdir creates only this one level, which is enough because filesDir already exists.
            if (!direct.exists()) direct.mkdir()
            try {
                // Copy the bundled mod asset into app storage and hand it to Minecraft
                val file = File(
                    direct,
                    UUID.randomUUID()
                        .toString() + modData.modFilename.substring(modData.modFilename.indexOf("."))
                )
                // The whole asset is loaded into memory before it is written.
                val bs = requireContext().assets.open("bearish/" + modData.modFilename).use { readFile(it) }
                // false truncates rather than appends, although the random name already makes the
                // file new.
                FileOutputStream(file, false).use { it.write(bs) }
                val intent = Intent(Intent.ACTION_VIEW)
                intent.setPackage("com.mojang.minecraftpe")
                // NEW_TASK is needed because startActivity is called on a Context. The read grant
                // lets the receiving app open the content URI.
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_GRANT_READ_URI_PERMISSION
                // The authority has to match a FileProvider declared for this app, or
                // getUriForFile throws IllegalArgumentException.
                intent.setData(
                    FileProvider.getUriForFile(
                        requireContext(),
                        requireContext().packageName + ".fileprovider", file
                    )
                )
                requireContext().startActivity(intent)
            } catch (e: Exception) {
                // A missing asset, an I/O error or no matching activity is only logged, and the
                // user sees nothing.
                e.printStackTrace()
            }
        } else {
            try {
                // The market: scheme needs a store app. Without one, startActivity throws
                // ActivityNotFoundException, and the catch retries with the web URL.
                val uri = "market://details?id=" + "com.mojang.minecraftpe"
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(uri))
                requireContext().startActivity(intent)
            } catch (e: ActivityNotFoundException) {
                val url = "https://play.google.com/store/apps/details?id=" + "com.mojang.minecraftpe"
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                requireContext().startActivity(intent)
            }
        }
    }

    @Throws(IOException::class)
    private fun readFile(fileInputStream: InputStream): ByteArray {
        val byteArrayOutputStream = ByteArrayOutputStream()
        // 16 KB chunks; read returns -1 at end of stream, and the caller closes the stream.
        val buffer = ByteArray(16384)
        while (true) {
            val read: Int = fileInputStream.read(buffer, 0, buffer.size)
            if (read == -1) {
                break
            }
            byteArrayOutputStream.write(buffer, 0, read)
        }
        return byteArrayOutputStream.toByteArray()
    }

    private fun isMinecraftInstalled(): Boolean {
        return try {
            // Only the lookup's success matters. getPackageInfo throws NameNotFoundException when
            // the package is not visible as installed.
            requireContext().packageManager.getPackageInfo("com.mojang.minecraftpe", 0)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String?>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == 1) {
            // Only the first result, which is the write permission, is checked. grantResults is
            // empty when the request was interrupted, and that case shows the toast.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Log.d("TAG", "Permission Granted")
            } else {
                Toast.makeText(requireContext(), "Please grant read and write permission", Toast.LENGTH_SHORT).show()
            }
        }
    }

}
