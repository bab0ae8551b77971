package app.setup

/** Made by the account module (DispatchLambda id 11); nothing reads a member of it. */
class UserAccount
